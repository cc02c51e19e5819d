/*
 * Receives the outcome of loading the gift dictionary from the local database: the stored items,
 * or an exception and message.
 */
package com.obvolio.radar.tv.service.gift.callback;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;

import java.util.List;

public interface GiftDictionaryLoadCallback {

    /**
     * 成功回调
     */
    void onSuccess(List<GiftItemInfo> data);

    /**
     * 错误回调
     */
    void onError(Exception e, String native_msg);
}
