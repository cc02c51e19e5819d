/*
 * Fetches a room ranking for one anchor, filtered by period and type, and reports it to a
 * FansCallback. After the blocking NetWorkManager.getRoomRank call, run() stops if the task was
 * stopped or no response came back. Otherwise RankListParser turns the body into a FollowListData.
 * state true goes to onSuccess, state false goes to onErrorCode with the server code, and a
 * non-2xx status or an IOException goes to onComplete.
 */
package com.obvolio.radar.tv.service.anchor.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.callback2.FansCallback;
import com.obvolio.radar.tv.service.parser4.RankListParser;
import com.obvolio.radar.tv.service.anchor.response.FollowListData;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Response;

public class GetContributeListTask extends StoppableThread {
    private Context context;
    private String anchorId;
    private String period;
    private FansCallback callback;
    private String type;

    public GetContributeListTask(Context context, String anchorId, String period, FansCallback callback, String type) {
        this.context = context.getApplicationContext();
        this.anchorId = anchorId;
        this.period = period;
        this.callback = callback;
        this.type = type;
    }

    @Override
    public void run() {
        super.run();
        if (!isRunning()) {
            return;
        }
        try {
            Response response = NetWorkManager.getRoomRank(context, anchorId, period, type);
            // The stop check runs before the null test, so a task stopped during the request drops
            // any reply without a callback.
            if (!isRunning()) {
                return;
            }
            if (response == null) {
                return;
            }
            if (response.isSuccessful()) {
                String res = response.body().string();
                LogUtil.logDebug("debug_log", "GetContributeListTask-->贡献榜 返回结果= " + res);
                FollowListData followListData = RankListParser.parseRankList(res);
                // The branch follows the state flag alone, so a reply with state false and code
                // 200 still goes to onErrorCode(200).
                if (followListData.isState()) {
                    callback.onSuccess(followListData);
                } else {
                    callback.onErrorCode(followListData.getCode());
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
