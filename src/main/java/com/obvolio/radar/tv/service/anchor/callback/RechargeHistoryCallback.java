package com.obvolio.radar.tv.service.anchor.callback;

/**
 * Receives the outcome of a task: the parsed data, the server's error code, or onComplete when the
 * request ends without either. The callbacks of callback2 with these three methods are this one
 * under their own names.
 */
public interface RechargeHistoryCallback {

    <T> void onSuccess(T data);

    /**
     * onSuccess is generic, so receivers must cast data to the type their task sends.
     */
    void onErrorCode(int errorCode);

    void onComplete();
}
