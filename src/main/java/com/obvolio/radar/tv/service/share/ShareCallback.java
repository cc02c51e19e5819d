package com.obvolio.radar.tv.service.share;

/**
 * Receives the outcome of a share.
 */
public interface ShareCallback {
    /**
     * Called when a share operation is completed successfully.
     */
    void onShareSuccess();

    /**
     * Called when a share operation is cancelled or fails.
     */
    void onShareFailed();
}
