/*
 * Reports how ending a push stream finished: a parsed result, or an exception with a message.
 */
package com.obvolio.radar.tv.service.callback;

import com.obvolio.radar.tv.service.result.PushStreamEndResult;

public interface EndPushStreamCallback {
    void onSuccess(PushStreamEndResult result);

    void onError(Exception e, String msg);
}
