/*
 * Sends an unfollow request for one anchor and hands the decoded reply to a ShareCallback. run()
 * passes the fixed action "unfollow" to NetWorkManager.follow and rechecks isRunning() when the
 * call returns. It then builds a ChangeFollowStateData from the code, state, message and data
 * fields of a successful reply. A non-2xx status, an IOException or a body that fails to decode
 * reports onError with "operation failure".
 */
package com.obvolio.radar.tv.service.anchor.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.callback2.ShareCallback;
import com.obvolio.radar.tv.service.anchor.response.ChangeFollowStateData;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

public class UnFollowTask extends StoppableThread {
    private Context context;
    private ShareCallback callback;
    private String anchorId;

    public UnFollowTask(Context context, String anchorId, ShareCallback callback) {
        this.context = context.getApplicationContext();
        this.anchorId = anchorId;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        if (!isRunning()) {
            return;
        }
        try {
            LogUtil.logDebug("debug_log", "UnFollowTask--> 取消关注的Id anchorId=" + anchorId);
            Response response = NetWorkManager.follow(context, "unfollow", anchorId);
            if (response == null || !isRunning()) {
                return;
            }
            if (response.isSuccessful()) {
                String jsonStr = response.body().string();
                LogUtil.logDebug("follow", "UnFollowTask-->取消关注 返回结果=" + jsonStr);
                LogUtil.logDebug("debug_log", "UnFollowTask-->取消关注 返回结果=" + jsonStr);
                // This catch also covers exceptions thrown from onStreamInfo, so a callback that
                // throws is followed by onError.
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    ChangeFollowStateData changeFollowStateData = new ChangeFollowStateData();
                    // Missing fields decode to defaults: with a body of {"state":true}, code
                    // becomes 0 and message and data become empty strings.
                    changeFollowStateData.setCode(jsonObject.optInt("code"));
                    changeFollowStateData.setState(jsonObject.optBoolean("state"));
                    changeFollowStateData.setMessage(jsonObject.optString("message"));
                    changeFollowStateData.setData(jsonObject.optString("data"));
                    callback.onStreamInfo(changeFollowStateData);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("operation failure");
                }
            } else {
                callback.onError("operation failure");
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError("operation failure");
        }
    }
}
