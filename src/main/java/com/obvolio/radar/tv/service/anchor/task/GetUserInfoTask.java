/*
 * Queries one user's information by id and reports it to a FollowCallback. run() guards against a
 * null context or callback and checks isRunning() before and after the blocking
 * NetWorkManager.queryUserInfoSync call. A successful body is parsed with ResponseParser. Code 200
 * goes to onSuccess, any other code goes to onErrorCode, and the failure paths end in onComplete.
 */
package com.obvolio.radar.tv.service.anchor.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.callback2.FollowCallback;
import com.obvolio.radar.tv.service.parser4.ResponseParser;
import com.obvolio.radar.tv.service.anchor.response.ResultData;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Response;

public class GetUserInfoTask extends StoppableThread {
    private Context context;
    private FollowCallback callback;
    private String userId;

    public GetUserInfoTask(Context context, FollowCallback callback, String userId) {
        this.context = context;
        this.callback = callback;
        this.userId = userId;
    }

    @Override
    public void run() {
        super.run();
        // With a null callback nothing can be reported, so the method just returns. With only the
        // context null, the caller gets onComplete.
        if (context == null || callback == null) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        if (!isRunning()) {
            LogUtil.logDebug("debug_log", "GetUserInfoTask-->getRunningFlag=" + isRunning());
            return;
        }
        try {
            Response response = NetWorkManager.queryUserInfoSync(context, userId);
            if (response == null || !isRunning()) return;

            if (response.isSuccessful()) {
                String res = response.body().string();
                LogUtil.logDebug("debug_log", "GetUserInfoTask-->获取用户信息 返回结果 res = " + res);
                ResultData resultData = ResponseParser.parse(res);
                // A null parse result, for example from an empty or invalid body, ends with
                // onComplete.
                if (resultData != null) {
                    // ResponseParser sets the user data only when state is true and code is 200. A
                    // reply with code 200 but state false therefore reaches onSuccess with its
                    // data never set.
                    if (resultData.getCode() != 200) {
                        callback.onErrorCode(resultData.getCode());
                    } else {
                        callback.onSuccess(resultData);
                    }
                } else {
                    callback.onComplete();
                }
            } else {
                response.close();
                callback.onComplete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onComplete();
        }
    }
}
