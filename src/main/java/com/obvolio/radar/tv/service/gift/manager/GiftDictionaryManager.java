/*
 * Starts gift-dictionary work in the background, a network fetch and a database load, each
 * reporting to its own callback; release stops both.
 */
package com.obvolio.radar.tv.service.gift.manager;

import com.obvolio.radar.tv.service.base.Releasable;
import com.obvolio.radar.tv.service.gift.callback.GiftDictionaryCallback;
import com.obvolio.radar.tv.service.gift.callback.GiftDictionaryLoadCallback;

public interface GiftDictionaryManager extends Releasable {

    /**
     * 启动异步互联网数据请求任务
     */
    boolean startFetch(GiftDictionaryCallback callback);

    /**
     * 启动异步数据库数据请求任务
     */
    boolean startLoad(GiftDictionaryLoadCallback callback);
}
