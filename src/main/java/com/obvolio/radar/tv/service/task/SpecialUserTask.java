/*
 * Background thread that fetches one page of a user's special-user list and branches on the
 * response's "state" flag. When state is true, the "data" array is parsed into BlockedUser entries
 * for onList. Otherwise, the remaining fields are packed into a UserProfile for onProfile.
 */
package com.obvolio.radar.tv.service.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.featured.BlockedUser;
import com.obvolio.radar.tv.service.mute.callback.ListCallback;
import com.obvolio.radar.tv.service.mute.response.UserProfile;
import com.obvolio.radar.tv.service.parser.OperationLogListParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialUserTask extends StoppableThread {
    private Context context;
    private String userId;
    private int page;
    private ListCallback callback;


    public SpecialUserTask(Context context, String userId, int page, ListCallback callback) {
        this.context = context;
        this.userId = userId;
        this.page = page;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();

        if (!isRunning()) {
            return;
        }

        try {
            // Requests the given page, with a fixed 20 as the next argument.
            Response response = NetWorkManager.specialUsers(context, userId, page, 20);
            // A null response, a stop, or an unsuccessful status ends the task with no callback at
            // all.
            if (response != null && isRunning()) {
                if (response.isSuccessful()) {
                    String res = response.body().string();
                    LogUtil.logDebug("debug_log", "GetSpecialUserTask-->获取" + userId + "用户  res = " + res);
                    UserProfile userProfile = new UserProfile();
                    JSONObject resObj = new JSONObject(res);
                    // getBoolean throws if "state" is missing or not a boolean; the catch below
                    // swallows that and no callback is made. optInt and optString fall back to 0
                    // and an empty string.
                    boolean state = resObj.getBoolean("state");
                    int code = resObj.optInt("code");
                    String nickName = resObj.optString("message");
                    // The numeric "code" is stored as the user id and "message" as the nickname.
                    // The profile is only delivered when state is false, so followed is then
                    // false.
                    userProfile.setUserId(code);
                    userProfile.setNickname(nickName);
                    userProfile.setFollowed(state);
                    if (state) {
                        JSONArray events = resObj.getJSONArray("data");
                        List<BlockedUser> events1 = OperationLogListParser.parse(events);
                        callback.onList(events1);
                    } else {
                        callback.onProfile(userProfile);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
