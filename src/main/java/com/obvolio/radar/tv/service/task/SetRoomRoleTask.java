/*
 * Background thread that asks the server to apply an action to a user's role in a room and returns
 * the parsed OperationResult through a UserCallback. run() checks its inputs and the running flag,
 * calls NetWorkManager.setRoomRole and parses a successful body with MessageResultParser.
 */
package com.obvolio.radar.tv.service.task;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.mute.callback.UserCallback;
import com.obvolio.radar.tv.service.parser2.MessageResultParser;
import com.obvolio.radar.tv.service.mute.response.OperationResult;
import com.obvolio.radar.tv.util.LogUtil;

import okhttp3.Response;

public class SetRoomRoleTask extends StoppableThread {
    private UserCallback callback;
    private Context context;
    private String action;
    private String roomId;
    private String userId;

    public SetRoomRoleTask(UserCallback callback, Context context, String roomId, String userId, String action) {
        this.callback = callback;
        this.context = context;
        this.roomId = roomId;
        this.userId = userId;
        this.action = action;
        this.setName("SetRoomRoleTask");
    }

    @Override
    public void run() {
        // All four inputs are required; any null or empty one ends the task with onError(null,
        // "").
        if (context == null || TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId) ||
                TextUtils.isEmpty(action)) {
            if (callback != null) {
                callback.onError(null, "");
            }
            return;
        }

        if (!isRunning()) {
            return;
        }

        try {
            // NetWorkManager takes userId before roomId, the reverse of the constructor order, so
            // keep the two in step when editing either.
            Response response = NetWorkManager.setRoomRole(context, userId, roomId, action);
            // The stop check comes before the null check; in either case the task returns with no
            // callback.
            if (!isRunning()) {
                return;
            }

            if (response == null) {
                return;
            }

            if (response.isSuccessful()) {
                String data = response.body().string();
                LogUtil.logDebug("setRoomRole", "SetRoomRoleTask-->setRoomRole:action = " + action + "; res : " + data);
                OperationResult operationResult = MessageResultParser.parse(data);
                if (callback != null) {
                    callback.onResult(operationResult);
                }

                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An unsuccessful HTTP status or any exception ends here with a generic error.
        if (callback != null) {
            callback.onError(null, "");
        }
    }
}
