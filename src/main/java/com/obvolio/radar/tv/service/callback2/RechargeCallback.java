package com.obvolio.radar.tv.service.callback2;

import com.obvolio.radar.tv.service.anchor.response.RelationStateData;

/**
 * Receives the parsed follow relation, or a failure with the exception when there is one.
 */
public interface RechargeCallback {

    void onProfileLoaded(RelationStateData result);

    /**
     * e is null when no exception caused the failure. Check it before use.
     */
    void onFailure(Exception e, String result);
}
