/*
 * Bridges gift-dictionary work to the caller's Handler. It gets the shared manager from the
 * provider, starts a network fetch or a database load through it, and turns each callback into a
 * Message: fetch success 100, fetch error -100, load success 101, load error -101. Success
 * messages carry the item list as obj, and error messages carry the message string. The callbacks
 * are called on task threads, and the Handler delivers the messages on its own looper thread.
 */
package com.obvolio.radar.tv.service.gift.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.service.base.BaseService;
import com.obvolio.radar.tv.service.gift.callback.GiftDictionaryCallback;
import com.obvolio.radar.tv.service.gift.callback.GiftDictionaryLoadCallback;
import com.obvolio.radar.tv.service.gift.manager.GiftDictionaryManager;
import com.obvolio.radar.tv.service.gift.manager.GiftDictionaryManagerProvider;

import java.util.List;

public class GiftDictionaryHandler extends BaseService {

    private GiftDictionaryCallback fetchCallback = new GiftDictionaryCallback() {
        @Override
        public void onSuccess(List<GiftItemInfo> data) {
            Message message = getHandler().obtainMessage(100, data);
            getHandler().sendMessage(message);
        }

        @Override
        public void onError(Exception e, String errorMsg) {
            // The exception itself is dropped and only errorMsg travels, which the tasks mostly
            // pass as an empty string or null.
            Message message = getHandler().obtainMessage(-100, errorMsg);
            getHandler().sendMessage(message);
        }
    };

    private GiftDictionaryLoadCallback loadCallback = new GiftDictionaryLoadCallback () {
        @Override
        public void onSuccess(List<GiftItemInfo> data)  {
            Message message = getHandler().obtainMessage(101, data);
            getHandler().sendMessage(message);
        }

        @Override
        public void onError(Exception e, String errorMsg) {
            Message message = getHandler().obtainMessage(-101, errorMsg);
            getHandler().sendMessage(message);
        }
    };

    private GiftDictionaryManager manager;

    public GiftDictionaryHandler(Context context, Handler handler) {
        super(context, handler);
        // The cast expects the provider's Releasable to be a GiftDictionaryManager. A null context
        // gives a null manager, after which both start methods return false and release does
        // nothing.
        manager = (GiftDictionaryManager) GiftDictionaryManagerProvider.getInstance(context);
    }

    /**
     * 启动异步互联网数据获取
     */
    public boolean startFetch() {
        return manager != null ? manager.startFetch(fetchCallback) : false;
    }

    /**
     * 启动异步数据库加载
     */
    public boolean startLoad() {
        return manager != null ? manager.startLoad(loadCallback) : false;
    }

    /**
     * The provider hands one cached manager to every handler, so this stops tasks started through
     * any of them; the instance stays cached for later starts.
     */
    public void release() {
        if (manager != null) {
            manager.release();
        }
    }
}
