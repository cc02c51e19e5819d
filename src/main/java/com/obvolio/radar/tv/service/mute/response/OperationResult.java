package com.obvolio.radar.tv.service.mute.response;

/**
 * Result of a room role operation; only the success flag can be read back.
 */
public class OperationResult {

    private boolean success;
    private String message;
    private String reason;

    /**
     * @return the success
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * @param success the success to set
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * set message
     *
     * @param message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * set reason
     *
     * @param reason
     */
    public void setReason(String reason) {
        this.reason = reason;
    }
}
