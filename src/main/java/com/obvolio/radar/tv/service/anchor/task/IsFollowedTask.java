/*
 * Asks whether the current user follows an anchor and reports the parsed RelationStateData to a
 * RechargeCallback. run() calls NetWorkManager.checkFollow and, on a successful status, passes
 * FollowStatusParser's result straight to onProfileLoaded. A non-2xx status or an IOException
 * falls out of the try block to the single onFailure call at the end.
 */
package com.obvolio.radar.tv.service.anchor.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.callback2.RechargeCallback;
import com.obvolio.radar.tv.service.parser4.FollowStatusParser;
import com.obvolio.radar.tv.service.anchor.response.RelationStateData;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Response;

public class IsFollowedTask extends StoppableThread {
    private Context context;
    private String anchorId;
    private RechargeCallback callback;

    public IsFollowedTask(Context context, String anchorId, RechargeCallback callback) {
        this.context = context.getApplicationContext();
        this.anchorId = anchorId;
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
            Response response = NetWorkManager.checkFollow(context, anchorId);
            // A null response or a stopped task returns from inside the try block, so it also
            // skips the onFailure call at the end.
            if (response == null || !isRunning()) return;


            if (response.isSuccessful()) {
                String res = response.body().string();
                LogUtil.logDebug("follow", "IsFollowedTask-->isFollowed--> 返回结果 res = " + res);
                RelationStateData relationStateData = FollowStatusParser.parseFollowStatus(res);
                callback.onProfileLoaded(relationStateData);
                // Returning here keeps a successful reply from also reaching the onFailure call
                // below.
                return;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onFailure(null, "");
        }
    }
}
