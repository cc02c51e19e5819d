/*
 * Registers a push token with the server through NetWorkManager.setPushToken on a worker thread.
 * The reply body is only logged, and an IOException is only printed.
 */
package com.obvolio.radar.tv.service.anchor.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.callback2.EmptyBean;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Response;

public class SetDeviceTokenTask extends StoppableThread {
    private Context context;
    private String token;
    private EmptyBean callback;

    public SetDeviceTokenTask(Context context, String token, EmptyBean callback) {
        this.context = context;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        if (!isRunning()) return;
        try {
            Response response = NetWorkManager.setPushToken(context, token);
            if (!isRunning()) return;
            if (response == null) return;


            if (response.isSuccessful()) {
                // Calling string() reads and closes the body, so this log line also releases the
                // response body.
                LogUtil.logDebug("debug_log", "SetDeviceTokenTask-->设置消息推送Token 返回结果=" + response.body().string());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
