/*
 * Downloads the gift dictionary on its own thread. It reads the stored gift_version and passes it
 * with "all" to NetWorkManager.dictGift. Results come back through the OkHttp Callback given there
 * rather than from run itself. A successful reply that carries the refresh flag and a non-empty
 * list replaces every row in the gift table and stores the new version. Each callback is gated on
 * isRunning, so a task the manager has replaced reports nothing.
 */
package com.obvolio.radar.tv.service.gift.task;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.database.dao.GiftItemDao;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.gift.data.GiftListData;
import com.obvolio.radar.tv.gift.parser.GiftListParser;
import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.gift.callback.GiftDictionaryCallback;
import com.obvolio.radar.tv.service.featured.LoginResponse;
import com.obvolio.radar.tv.service.parser.StringDataParser;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GiftDictionaryFetchTask extends StoppableThread {

    private GiftDictionaryCallback callback;
    private Context context;

    public GiftDictionaryFetchTask(GiftDictionaryCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
        setName("GetGiftDictionaryTask");
    }

    @Override
    public void run() {
        // A missing context or callback ends the task at once; with a callback but no context it
        // reports an error with an empty message.
        if (context == null || callback == null) {
            if (callback != null) {
                callback.onError(null,"");
            }
            return;
        }

        // GiftDictionaryLoadTask blanks this key when the database is empty, so the next fetch
        // sends an empty version.
        String version = SharedPrefsUtil.getString(context, "gift_version");
        NetWorkManager.dictGift(context, "all", version, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logDebug("debug_log","GetGiftDictionaryTask-->dictGift:" + e.getMessage());
                // 返回错误回调
                if (isRunning()) {
                    // A network failure passes the IOException on with an empty message.
                    callback.onError(e, "");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is consumed into a string, which OkHttp allows only once per response.
                String res = (response.body().string());
                LogUtil.logDebug("debug_log","GetGiftDictionaryTask-->dictGift: res" + res);
                // A null parse result or a false state both count as a server error.
                LoginResponse resObj = StringDataParser.parse(res);
                if (resObj != null && resObj.isState()) {
                    GiftListData giftListData = GiftListParser.parseGiftList(resObj.getData());
                    // A list without the refresh flag isn't applied: it's reported as an error,
                    // and the database and stored version stay as they are.
                    if (giftListData != null && giftListData.getRefresh()) {

                        List<GiftItemInfo> data = giftListData.getItems();
                        // An empty list leaves the old database rows and the stored version in
                        // place and reports an error.
                        if (data != null && data.size() > 0) {

                            // 将数据保存到数据库
                            GiftItemDao dao = new GiftItemDao(context.getApplicationContext());
                            //先删除
                            dao.deleteAll();
                            // After deleteAll the table holds only this reply's items; nothing
                            // from the old rows is merged in.
                            for (int i = 0; i < data.size(); i++) {
                                dao.save(data.get(i));
                            }
                            // The new version is saved only once its items are stored.
                            String version = giftListData.getVersion();
                            // An empty version leaves the old one stored, so the next request
                            // sends the previous version again.
                            if (!TextUtils.isEmpty(version)) {
                                SharedPrefsUtil.putString(context.getApplicationContext(), "gift_version", version);
                            }

                            // 返回成功回调
                            if (isRunning()) {
                                // Success hands over the same list that was just saved.
                                callback.onSuccess(data);
                            }
                        } else {
                            // 返回错误回调
                            if (isRunning()) {
                                callback.onError(null, "");
                            }
                        }
                    } else {
                        // 返回失败回调
                        if (isRunning()) {
                            callback.onError(null, "");
                        }
                    }
                } else {
                    // 返回错误回调
                    if (isRunning()) {
                        // Every non-network failure path reports a null exception and an empty
                        // message, so the caller can't tell them apart.
                        callback.onError(null, "");
                    }
                }
            }
        });
    }
}
