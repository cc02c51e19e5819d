package com.obvolio.radar.tv.service.callback2;

import com.obvolio.radar.tv.service.anchor.response.ChangeFollowStateData;

/**
 * Receives the parsed reply of a follow change, or an error text when the request failed.
 */
public interface PushCallback {

    void onStreamInfo(ChangeFollowStateData result);

    /**
     * result is the error text, not a parsed reply.
     */
    void onError(String result);
}
