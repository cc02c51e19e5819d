/*
 * Receives the outcome of a mute or blacklist change, or the exception and message when it fails.
 */
package com.obvolio.radar.tv.service.mute.callback;

import com.obvolio.radar.tv.service.mute.response.OperationResult;

public interface UserCallback {

    void onResult(OperationResult result);

    void onError(Exception e, String message);

}
