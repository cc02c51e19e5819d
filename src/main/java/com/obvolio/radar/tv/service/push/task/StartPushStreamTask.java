package com.obvolio.radar.tv.service.push.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.callback.StartPushStreamCallback;
import com.obvolio.radar.tv.service.parser3.StartResultParser;
import com.obvolio.radar.tv.service.result.PushStreamStartResult;
import com.obvolio.radar.tv.util.LogUtil;

import okhttp3.Response;

/**
 * Tells the server that a live starts (goLive) and reports the parsed reply. A reply with a false
 * state still goes to onSuccess, where its code tells why the live was refused.
 */
public class StartPushStreamTask extends StoppableThread {
    private StartPushStreamCallback callback;
    private Context context;
    private String topic;
    private String country;
    private String state;
    private String city;

    public StartPushStreamTask(StartPushStreamCallback callback, Context context, String topic, String country,
            String state, String city) {
        this.callback = callback;
        this.context = context;
        this.topic = topic;
        this.country = country;
        this.state = state;
        this.city = city;
        this.setName("StartPushStreamTask");
    }

    @Override
    public void run() {
        // A missing context is still reported through onError, with the same null and empty
        // arguments as any other failure.
        if (context == null) {
            callback.onError(null, "");
            return;
        }

        // A task stopped before it begins ends without any callback.
        if (!isRunning()) {
            return;
        }

        try {
            // getMessageList is the synchronous goLive call: it sends a GoLiveRequest.
            Response response = NetWorkManager.getMessageList(context, topic, country, state, city);
            // A task replaced by a newer start request ends without a callback.
            if (!isRunning()) {
                return;
            }

            // A null response means no network or no token, and is reported as an error below.
            if (response != null && response.isSuccessful()) {
                // string() reads and closes the body, so it can be read only once.
                String data = response.body().string();
                LogUtil.logDebug("debug_log", "StartPushStreamTask-->goLive:" + data);
                PushStreamStartResult result = StartResultParser.parse(data);
                // Only a null from the parser counts as a failure; a refused live still reaches
                // onSuccess.
                if (result != null) {
                    callback.onSuccess(result);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached for a missing or failed response, a reply that does not parse, and exceptions.
        callback.onError(null, "");
    }
}
