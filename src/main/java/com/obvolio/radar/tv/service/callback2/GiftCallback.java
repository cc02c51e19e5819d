package com.obvolio.radar.tv.service.callback2;

import com.obvolio.radar.tv.service.anchor.callback.RechargeHistoryCallback;

/**
 * Success, error code or completion of one request; the methods are those of
 * RechargeHistoryCallback.
 */
public interface GiftCallback extends RechargeHistoryCallback {
}
