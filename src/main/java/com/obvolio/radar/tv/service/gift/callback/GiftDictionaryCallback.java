/*
 * Receives the outcome of the network gift-dictionary fetch: the item list on success, or an
 * exception and message on failure.
 */
package com.obvolio.radar.tv.service.gift.callback;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;

import java.util.List;

public interface GiftDictionaryCallback {

    /**
     * 成功回调
     */
    void onSuccess(List<GiftItemInfo> data);

    /**
     * 错误回调
     */
    void onError(Exception e, String errorMsg);
}
