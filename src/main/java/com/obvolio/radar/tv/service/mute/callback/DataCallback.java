package com.obvolio.radar.tv.service.mute.callback;

import com.obvolio.radar.tv.service.featured.PayResultBean;

/**
 * Receives a user info lookup result or an error.
 */
public interface DataCallback {
    void onResult(PayResultBean dataResp);
    void onError(Exception e, String message);
}
