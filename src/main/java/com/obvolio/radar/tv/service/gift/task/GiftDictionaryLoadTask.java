/*
 * Reads every saved gift item from the local database on its own thread and reports them through
 * the load callback. A null or empty result is reported as an error and clears the stored
 * gift_version, so the next network fetch sends an empty version. The running flag is checked
 * once, before the query.
 */
package com.obvolio.radar.tv.service.gift.task;

import android.content.Context;

import com.obvolio.radar.tv.database.dao.GiftItemDao;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.gift.callback.GiftDictionaryLoadCallback;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import java.util.List;

/**
 * 数据库加载任务
 */
public class GiftDictionaryLoadTask extends StoppableThread {

    private GiftDictionaryLoadCallback callback;
    private Context context;

    public GiftDictionaryLoadTask(GiftDictionaryLoadCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
        setName("LoadGiftDictionaryTask");
    }

    @Override
    public void run() {
        if (context == null || callback == null) {
            if(callback!= null){
                callback.onError(null, "");
            }
            return;
        }
        if (isRunning()) {
            try {
                // Uses the Context as given, while the fetch task writes through the application
                // context.
                GiftItemDao dao = new GiftItemDao(context);
                List<GiftItemInfo> data = dao.queryAll();
                if (data != null && data.size() != 0) {
                    // 返回成功回调
                    callback.onSuccess(data);
                } else {
                    // 返回错误回调
                    callback.onError(null, "");
                    // This runs after onError returns, so the key is still set while the callback
                    // runs.
                    SharedPrefsUtil.putString(context, "gift_version", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A query exception reaches the callback with a null message, where the other
                // error paths pass an empty string.
                callback.onError(e, null);
            }
        }
    }
}
