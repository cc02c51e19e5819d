/*
 * Asks the server for update information on a worker thread and reports the outcome to a
 * RoomCallback. After the request, run() stops if isRunning() is false, then routes the reply. A
 * parsed reply with state true goes to onSuccess, one with state false goes to onErrorCode with
 * its code, and every other outcome shown here ends in onComplete.
 */
package com.obvolio.radar.tv.service.anchor.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.callback2.RoomCallback;
import com.obvolio.radar.tv.service.parser4.UpdateInfoParser;
import com.obvolio.radar.tv.service.anchor.response.CheckUpdateData;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.util.LogUtil;

import okhttp3.Response;

public class CheckUpdateTask extends StoppableThread {
    private RoomCallback callback;
    private Context context;

    public CheckUpdateTask(Context context, RoomCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        if (!this.isRunning()) return;
        try {
            Response response = NetWorkManager.checkUpdate(context);
            LogUtil.logDebug("debug_log", "CheckUpdateTask-->检查更新response=" + response);
            if (!isRunning()) {
                return;
            }
            // A null response is still reported, as onComplete, so the caller hears back even when
            // nothing arrived.
            if (response == null) {
                callback.onComplete();
            } else {
                if (response.isSuccessful()) {
                    String res = response.body().string();
                    LogUtil.logDebug("debug_log", "CheckUpdateTask--> 检查更新返回结果=" + res);
                    CheckUpdateData checkUpdateData = UpdateInfoParser.parseUpdateInfo(res);
                    if (checkUpdateData == null) {
                        callback.onComplete();
                    } else {
                        if (checkUpdateData.isState()) {
                            callback.onSuccess(checkUpdateData);
                        } else {
                            callback.onErrorCode(checkUpdateData.getCode());
                        }
                    }
                } else {
                    callback.onComplete();
                }
            }
        } catch (Exception e) {
            // The catch takes any Exception. A parser error, or an exception thrown from inside
            // onSuccess or onErrorCode, therefore also ends here with onComplete.
            e.printStackTrace();
            callback.onComplete();
        }
    }
}
