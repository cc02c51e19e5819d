/*
 * Fetches a ranking between a start and end time, filtered by type, and reports it to a
 * RankCallback. run() calls NetWorkManager.getRank and returns without a callback if the task was
 * stopped or no response arrived. A successful body is parsed with PeriodRankParser, and the
 * outcome is picked by whether a list came back rather than by a state flag.
 */
package com.obvolio.radar.tv.service.anchor.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.callback2.RankCallback;
import com.obvolio.radar.tv.service.parser4.PeriodRankParser;
import com.obvolio.radar.tv.service.anchor.response.FansListData;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Response;

public class GetPeriodRankTask extends StoppableThread {

    private Context context;
    private RankCallback callback;
    private String startTime;
    private String endTime;
    private String type;

    public GetPeriodRankTask(Context context, String startTime, String endTime, String type, RankCallback callback) {
        this.context = context.getApplicationContext();
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        if (!isRunning()) {
            return;
        }
        try {
            Response response = NetWorkManager.getRank(context, startTime, endTime, type);
            if (!isRunning()) {
                return;
            }
            if (response == null) {
                return;
            }
            if (response.isSuccessful()) {
                String res = response.body().string();
                LogUtil.logDebug("debug_log", "GetPeriodRankTask--> 时间段 返回结果= " + res);
                FansListData fansListData = PeriodRankParser.parsePeriodRank(res);
                if (fansListData == null) {
                    callback.onComplete();
                } else if (fansListData.getList() != null) {
                    callback.onSuccess(fansListData);
                } else {
                    callback.onErrorCode(fansListData.getCode());
                }
            } else {
                // A non-2xx status such as 503 is reported only as onComplete, and no code is
                // passed on.
                callback.onComplete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onComplete();
        }

    }
}
