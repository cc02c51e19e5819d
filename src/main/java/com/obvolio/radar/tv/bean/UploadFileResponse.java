package com.obvolio.radar.tv.bean;

/**
 * Response to a file upload; its caller reads only the state of the base response.
 */
public class UploadFileResponse extends ObvoLioResponse {
}
