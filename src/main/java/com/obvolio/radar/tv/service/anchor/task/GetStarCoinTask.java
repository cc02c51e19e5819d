/*
 * Fetches the user's coin balance on a worker thread and reports it to a LoadCallback. run() first
 * reports onFailure when the context is null, then calls NetWorkManager.getUserCoinsSync. A
 * successful body is parsed with CoinBalanceParser, and a non-null StarCoinPealBean goes to
 * onStreamResult. A null parse result or a non-2xx status reports onFailure(null, ""), and an
 * IOException reports onFailure with that exception.
 */
package com.obvolio.radar.tv.service.anchor.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.callback2.LoadCallback;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.featured.StarCoinPealBean;
import com.obvolio.radar.tv.service.parser.CoinBalanceParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Response;

public class GetStarCoinTask extends StoppableThread {
    private Context context;
    private LoadCallback callback;

    public GetStarCoinTask(Context context, LoadCallback callback) {
        // The context is stored as given, not converted to the application context, so the null
        // check in run() sees exactly what the caller passed.
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        if (context == null || callback == null) {
            if (callback != null) {
                callback.onFailure(null, "");
            }
            return;
        }
        if (!isRunning()) return;
        try {
            Response response = NetWorkManager.getUserCoinsSync(context);
            if (response == null || !isRunning()) return;


            // A non-success response is closed and reported through onFailure.
            if (response.isSuccessful()) {
                String res = response.body().string();
                LogUtil.logDebug("debug_log", "GetStarCoinTask--获取星币 返回结果=" + res);
                StarCoinPealBean starCoinPealBean = CoinBalanceParser.parse(res);
                if (starCoinPealBean != null) {
                    callback.onStreamResult(starCoinPealBean);
                } else {
                    callback.onFailure(null, "");
                }
            } else {
                response.close();
                callback.onFailure(null, "");
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(e, "");
        }
    }
}
