/*
 * Runs one follow-state change request on a worker thread and turns the JSON reply into a
 * ChangeFollowStateData for a StreamCallback. The constructor stores the inputs, and run() checks
 * isRunning() both before and after the blocking NetWorkManager.follow call, so a task stopped in
 * the meantime delivers nothing. A successful reply goes to onStreamInfo, while a non-2xx status
 * or an IOException goes to onError.
 */
package com.obvolio.radar.tv.service.anchor.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.callback2.StreamCallback;
import com.obvolio.radar.tv.service.anchor.response.ChangeFollowStateData;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Posts a follow change for one anchor, with the action string passed straight to the request.
 */
public class ChangeFollowStateTask extends StoppableThread {
    private Context context;
    private StreamCallback callback;
    private String anchorId;
    private String action;

    public ChangeFollowStateTask(Context context, String anchorId, String action, StreamCallback callback) {
        // Holding the application context means the task keeps no reference to the shorter-lived
        // context the caller passed in while the request runs.
        this.context = context.getApplicationContext();
        this.anchorId = anchorId;
        this.action = action;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        if (!isRunning()) {
            return;
        }
        try {
            Response response = NetWorkManager.follow(context, action, anchorId);
            if (response == null || !isRunning()) {
                return;
            }
            // isSuccessful() holds for HTTP codes 200 to 299, so a 404 or 500 reply reaches
            // onError instead.
            if (response.isSuccessful()) {
                String jsonStr = response.body().string();
                LogUtil.logDebug("follow", "ChangeFollowStateTask-->是否关注 返回结果=" + jsonStr);
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    ChangeFollowStateData changeFollowStateData = new ChangeFollowStateData();
                    // optInt, optBoolean and optString fall back to 0, false and an empty string.
                    // A reply like {"code":200} therefore still yields state false and an empty
                    // message and data.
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
