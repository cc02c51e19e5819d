/*
 * Background thread that enters a room on the server and returns the room status as a
 * PayResultBean through a DataCallback. run() checks its inputs and the running flag, calls
 * NetWorkManager.watchEnterRoom and parses a successful body with RoomStatusResultParser.
 */
package com.obvolio.radar.tv.service.task;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.featured.PayResultBean;
import com.obvolio.radar.tv.service.mute.callback.DataCallback;
import com.obvolio.radar.tv.service.parser.RoomStatusResultParser;
import com.obvolio.radar.tv.util.LogUtil;

import okhttp3.Response;

public class WatchTask extends StoppableThread {
    private DataCallback callback;
    private Context context;
    private String roomId;
    public WatchTask(DataCallback callback, Context context, String roomId) {
        this.callback = callback;
        this.context = context;
        this.roomId = roomId;
        this.setName("WatchTask");
    }

    @Override
    public void run() {
        // A missing context or room id is an immediate error, with a null first argument and an
        // empty message.
        if (context == null || TextUtils.isEmpty(roomId)) {
            if (callback != null) {
                callback.onError(null, "");
            }
            return;
        }

        if (!isRunning()) {
            return;
        }

        try {
            Response response = NetWorkManager.watchEnterRoom(context, roomId);
            // No callback fires if the response is null or the thread was stopped during the
            // request.
            if (response == null || !isRunning()) {
                return;
            }

            if (response.isSuccessful()) {
                String data = response.body().string();
                LogUtil.logDebug("debug_log", "WatchTask-->watch:" + data);
                PayResultBean result = RoomStatusResultParser.parse(data);
                if (callback != null) {
                    // result is whatever RoomStatusResultParser returns for the body, possibly
                    // null, and it is delivered as is.
                    callback.onResult(result);
                }

                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An unsuccessful HTTP status or any exception, including one thrown while reading the
        // body, ends in a generic error.
        if (callback != null) {
            callback.onError(null, "");
        }
    }
}
