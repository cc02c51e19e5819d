package com.obvolio.radar.tv.bean;

/**
 * Base of the Retrofit response beans: the server's "state", "code" and "message" fields that
 * every reply carries; subclasses add their own "data".
 */
public class ObvoLioResponse {
    /**
     * These fields have no setters and are only filled from the reply. If state or code is
     * missing, it stays false or 0, so isSuccessful is false.
     */
    private boolean state;
    private int code;
    private String message;

    public boolean isState() {
        return state;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Successful when the state is true and the code is 200; a token expiry comes back as code
     * 309.
     */
    public boolean isSuccessful() {
        return state && code == 200;
    }
}
