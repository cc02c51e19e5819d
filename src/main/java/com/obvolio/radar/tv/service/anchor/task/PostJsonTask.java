/*
 * Sends a JSON body through NetWorkManager.updateUserInfoSync and reports the outcome to a
 * GiftCallback. run() returns silently if the task is stopped or no response comes back. A
 * successful status is parsed by ModifyResultParser into an int, and a non-2xx status or an
 * IOException ends in onComplete.
 */
package com.obvolio.radar.tv.service.anchor.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.callback2.GiftCallback;
import com.obvolio.radar.tv.service.parser4.ModifyResultParser;
import com.obvolio.radar.tv.service.base.StoppableThread;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

public class PostJsonTask extends StoppableThread {
    private Context context;
    private JSONObject body;
    private GiftCallback callback;

    public PostJsonTask(Context context, JSONObject body, GiftCallback callback) {
        this.context = context.getApplicationContext();
        this.body = body;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        if (!isRunning()) return;
        try {
            Response response = NetWorkManager.updateUserInfoSync(context, body);
            if (response == null || !isRunning()) return;
            if (response.isSuccessful()) {
                int res = ModifyResultParser.parseModifyResult(response);
                // The parsed code goes to onErrorCode whatever its value, a success code included,
                // so the callback tells success from failure by the number.
                callback.onErrorCode(res);
            } else {
                callback.onComplete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onComplete();
        }
    }
}
