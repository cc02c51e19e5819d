/*
 * Loads a user's recharge records and reports them to a RechargeHistoryCallback. run() calls
 * NetWorkManager.rechargeRecords and returns without a callback when stopped or when no response
 * arrives. A successful body is parsed with OrderListParser. state true goes to onSuccess and
 * state false is split by code, while a null parse result, a non-2xx status or an IOException ends
 * in onComplete.
 */
package com.obvolio.radar.tv.service.anchor.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.anchor.callback.RechargeHistoryCallback;
import com.obvolio.radar.tv.service.parser4.OrderListParser;
import com.obvolio.radar.tv.service.anchor.response.RechargeHistoryData;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Response;

public class RechargeHistoryTask extends StoppableThread {
    private Context context;
    private String userId;
    RechargeHistoryCallback callback;

    public RechargeHistoryTask(Context context, String userId, RechargeHistoryCallback callback) {
        this.context = context.getApplicationContext();
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        if (!isRunning()) {
            return;
        }
        try {
            Response response = NetWorkManager.rechargeRecords(context, userId);
            // The stop check comes before the null check, so a stopped task drops even a non-null
            // reply.
            if (!isRunning()) {
                return;
            }
            if (response == null) {
                return;
            }
            if (response.isSuccessful()) {
                String res = response.body().string();
                LogUtil.logDebug("debug_log", "RechargeHistoryTask-->获取充值记录 结果=" + res);
                RechargeHistoryData rechargeHistoryData = OrderListParser.parseOrderList(res);
                if (rechargeHistoryData == null) {
                    callback.onComplete();
                } else if (rechargeHistoryData.isState()) {
                    callback.onSuccess(rechargeHistoryData);
                } else {
                    int code = rechargeHistoryData.getCode();
                    // A false state is reported as an error only with a non-200 code. State false
                    // with code 403 calls onErrorCode(403), while state false with code 200 calls
                    // onComplete.
                    if (code != 200) {
                        callback.onErrorCode(code);
                    } else {
                        callback.onComplete();
                    }
                }
            } else {
                callback.onComplete();
            }

        } catch (IOException e) {
            e.printStackTrace();
            callback.onComplete();
        }
    }
}
