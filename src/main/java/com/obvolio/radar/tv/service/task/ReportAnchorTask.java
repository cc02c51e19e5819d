/*
 * Background thread that reports one anchor to the server and returns the parsed RelationStatus
 * through an ObjectCallback. run() checks its inputs and the running flag, calls
 * NetWorkManager.reportUser and parses a successful body with CodeResultParser.
 */
package com.obvolio.radar.tv.service.task;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.mute.callback.ObjectCallback;
import com.obvolio.radar.tv.service.parser2.CodeResultParser;
import com.obvolio.radar.tv.service.mute.response.RelationStatus;
import com.obvolio.radar.tv.util.LogUtil;

import okhttp3.Response;

public class ReportAnchorTask extends StoppableThread {
    private ObjectCallback callback;
    private Context context;
    private String anchorId;
    public ReportAnchorTask(ObjectCallback callback, Context context, String anchorId) {
        this.callback = callback;
        this.context = context;
        this.anchorId = anchorId;
        this.setName("ReportTask");
    }

    @Override
    public void run() {
        // A missing context or anchor id is reported as an error with a null first argument and an
        // empty message.
        if (context == null || TextUtils.isEmpty(anchorId)) {
            if (callback != null) {
                callback.onError(null, "");
            }
            return;
        }

        if (!isRunning()) {
            return;
        }

        try {
            Response response = NetWorkManager.reportUser(context, anchorId);
            // A null response, or a stop during the request, returns silently, so the callback
            // hears nothing.
            if (response == null || !isRunning()) {
                return;
            }

            if (response.isSuccessful()) {
                String data = response.body().string();
                LogUtil.logDebug("debug_log", "ReportTask-->reportAnchor:" + data);
                RelationStatus status = CodeResultParser.parse(data);
                if (callback != null) {
                    // status may be null when the body is empty or not JSON; it is still delivered
                    // through onResult.
                    callback.onResult(status);
                }

                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached for an unsuccessful HTTP status or for any exception, including one thrown while
        // reading the body.
        if (callback != null) {
            callback.onError(null, "");
        }
    }
}
