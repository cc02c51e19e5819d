package com.obvolio.radar.tv.service.mute.callback;

import com.obvolio.radar.tv.service.featured.PayResultBean;

/**
 * Receives the result of entering a room to watch it, or an error.
 */
public interface DataCallback {
    void onResult(PayResultBean dataResp);
    void onError(Exception e, String message);
}
