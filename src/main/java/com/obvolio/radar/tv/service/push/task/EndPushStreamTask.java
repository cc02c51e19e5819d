package com.obvolio.radar.tv.service.push.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.callback.EndPushStreamCallback;
import com.obvolio.radar.tv.service.parser3.EndResultParser;
import com.obvolio.radar.tv.service.result.PushStreamEndResult;
import com.obvolio.radar.tv.util.LogUtil;

import okhttp3.Response;

/**
 * Tells the server that the live ends (endLive) and reports the parsed reply, which carries the
 * live's totals when its code is 200 and its state true.
 */
public class EndPushStreamTask extends StoppableThread {
    private EndPushStreamCallback callback;
    private Context context;

    public EndPushStreamTask(EndPushStreamCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
        this.setName("EndPushStreamTask");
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
            Response response = NetWorkManager.endPushStream(context);
            // A task replaced by a newer end request ends without a callback.
            if (!isRunning()) {
                return;
            }

            // A null response means no network or no token, and is reported as an error below.
            if (response != null && response.isSuccessful()) {
                // string() reads and closes the body, so it can be read only once.
                String data = response.body().string();
                LogUtil.logDebug("debug_log", "EndPushStreamTask-->endLive:" + data);
                PushStreamEndResult result = EndResultParser.parse(data);
                // Only a null from the parser counts as a failure here.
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
