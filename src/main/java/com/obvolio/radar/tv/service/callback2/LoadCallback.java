package com.obvolio.radar.tv.service.callback2;

import com.obvolio.radar.tv.service.featured.StarCoinPealBean;

/**
 * Receives the parsed coin balance, or a failure with the exception when there is one.
 */
public interface LoadCallback {

    void onStreamResult(StarCoinPealBean result);

    /**
     * e is null when no exception caused the failure. Check it before use.
     */
    void onFailure(Exception e, String result);
}
