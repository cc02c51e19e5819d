/*
 * Adds no fields or methods to ObvoLioResponse, so only its type sets this response apart.
 */
package com.obvolio.radar.tv.bean;

public class ActivateDeviceResponse extends ObvoLioResponse {
}
