/*
 * Runs a search with keyword, page and type taken from a JSONObject and reports a RoomSearchData
 * to a NoticeCallback. run() reads the params, calls NetWorkManager.searchRoom, and parses a
 * successful body with RoomMemberListParser. A non-null result goes to onSuccess. A null result, a
 * non-2xx status or any exception ends in onComplete.
 */
package com.obvolio.radar.tv.service.anchor.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.callback2.NoticeCallback;
import com.obvolio.radar.tv.service.anchor.response.RoomSearchData;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.parser.RoomMemberListParser;
import com.obvolio.radar.tv.util.LogUtil;

import okhttp3.Response;

import org.json.JSONObject;

public class SearchUserTask extends StoppableThread {
    private Context context;
    private JSONObject params;
    private NoticeCallback callback;

    public SearchUserTask(Context context, JSONObject params, NoticeCallback callback) {
        this.context = context.getApplicationContext();
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        if (!this.isRunning()) {
            return;
        }
        try {
            // optString returns an empty string for a missing key, so params without "page" send
            // the page as "" instead of failing.
            String keyword = params.optString("skwd");
            String pageStr = params.optString("page");
            String typeStr = params.optString("stype");
            Response response = NetWorkManager.searchRoom(context, keyword, pageStr, typeStr);
            if (response == null || !isRunning()) {
                return;
            }
            if (response.isSuccessful()) {
                String res = response.body().string();
                LogUtil.logDebug("debug_log", "SearchUserTask--> 搜索 返回结果=" + res);
                // new JSONObject throws JSONException on a non-JSON body, and the broad catch
                // below turns that into onComplete.
                RoomSearchData roomSearchData = RoomMemberListParser.parse(new JSONObject(res));
                if (roomSearchData != null) {
                    callback.onSuccess(roomSearchData);
                } else {
                    callback.onComplete();
                }
            } else {
                callback.onComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onComplete();
        }
    }
}
