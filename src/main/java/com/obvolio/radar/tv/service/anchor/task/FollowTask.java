/*
 * Sends a follow request for one anchor on a worker thread and hands the decoded reply to a
 * PushCallback. run() passes the fixed action "follow" to NetWorkManager.follow and rechecks
 * isRunning() once the call returns. It then builds a ChangeFollowStateData from the code, state,
 * message and data fields. A non-2xx status or an IOException reports onError with "operation
 * failure".
 */
package com.obvolio.radar.tv.service.anchor.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.callback2.PushCallback;
import com.obvolio.radar.tv.service.anchor.response.ChangeFollowStateData;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

public class FollowTask extends StoppableThread {
    private Context context;
    private PushCallback callback;
    private String anchorId;

    public FollowTask(Context context, String anchorId, PushCallback callback) {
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
            // The action is fixed here. UnFollowTask passes "unfollow" to the same call, and
            // ChangeFollowStateTask lets its caller choose.
            Response response = NetWorkManager.follow(context, "follow", anchorId);
            if (response == null || !isRunning()) {
                return;
            }
            if (response.isSuccessful()) {
                // string() reads the whole body into memory and closes it, so the body can be read
                // only once; jsonStr is reused for both log lines.
                String jsonStr = response.body().string();
                LogUtil.logDebug("follow", "FollowTask-->关注 返回结果=" + jsonStr);
                LogUtil.logDebug("debug_log", "FollowTask-->关注 返回结果=" + jsonStr);
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    ChangeFollowStateData changeFollowStateData = new ChangeFollowStateData();
                    changeFollowStateData.setCode(jsonObject.optInt("code"));
                    changeFollowStateData.setState(jsonObject.optBoolean("state"));
                    changeFollowStateData.setMessage(jsonObject.optString("message"));
                    changeFollowStateData.setData(jsonObject.optString("data"));
                    callback.onStreamInfo(changeFollowStateData);
                } catch (Exception e) {
                    e.printStackTrace();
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
