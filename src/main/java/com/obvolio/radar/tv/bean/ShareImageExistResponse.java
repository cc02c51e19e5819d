package com.obvolio.radar.tv.bean;

/**
 * Response of the share image check: state tells whether the server holds the image, and data is
 * its path.
 */
public class ShareImageExistResponse extends ObvoLioResponse {
    /**
     * Read data only when state is true. Otherwise the server holds no such image.
     */
    private String data;

    public String getData() {
        return data;
    }
}
