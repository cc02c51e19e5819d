/*
 * Turns a start-stream JSON reply into a PushStreamStartResult. The stream details are parsed only
 * when state is true and code is 200.
 */
package com.obvolio.radar.tv.service.parser3;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.result.PushStreamStartResult;

import org.json.JSONException;
import org.json.JSONObject;

public class StartResultParser {
    public static PushStreamStartResult parse(String jsonStr) {
        // Only JSONException is caught here. Null, empty or malformed text gives null.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                return parse(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static PushStreamStartResult parse(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        PushStreamStartResult result = new PushStreamStartResult();
        try {
            // The opt getters do not throw. A missing code becomes 0, a missing state false and a
            // missing message the empty string, so such a reply gives a result without stream
            // info.
            result.setCode(jsonObj.optInt("code"));
            result.setState(jsonObj.optBoolean("state"));
            result.setMessage(jsonObj.optString("message"));
            if (result.getState()) {
                if (result.getCode() == 200) {
                    // Unlike the opt calls above, this throws when data is absent, and the catch
                    // leaves streamInfo null.
                    JSONObject dataObj = jsonObj.getJSONObject("data");
                    result.setStreamInfo(StreamInfoParser.parse(dataObj));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
