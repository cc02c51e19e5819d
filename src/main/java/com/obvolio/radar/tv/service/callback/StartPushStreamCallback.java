/*
 * Reports how starting a push stream finished: a parsed result, or an exception with a message.
 */
package com.obvolio.radar.tv.service.callback;

import com.obvolio.radar.tv.service.result.PushStreamStartResult;

public interface StartPushStreamCallback {
    void onSuccess(PushStreamStartResult result);

    void onError(Exception exception, String msg);
}
