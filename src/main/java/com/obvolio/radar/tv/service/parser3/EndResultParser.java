/*
 * Turns an end-stream JSON reply into a PushStreamEndResult. Parsed statistics are attached only
 * when code is 200 and state is true. Any other combination keeps just code, state and message.
 */
package com.obvolio.radar.tv.service.parser3;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.result.PushStreamEndResult;

import org.json.JSONObject;

public class EndResultParser {
    public static PushStreamEndResult parse(String jsonStr) {
        // Null or empty text, and text that is not valid JSON, give null rather than a result.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                return EndResultParser.parse(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static PushStreamEndResult parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        PushStreamEndResult result = new PushStreamEndResult();
        try {
            // getInt, getBoolean and getString throw when a key is missing, and the catch then
            // returns the partly filled result. For example, a reply without message keeps its
            // code and state but gets no stats.
            result.setCode(jsonObject.getInt("code"));
            result.setState(jsonObject.getBoolean("state"));
            result.setMessage(jsonObject.getString("message"));
            if (result.getCode() == 200) {
                if (result.getState()) {
                    // getJSONObject throws when data is absent or not an object. The catch below
                    // then leaves streamInfo null.
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    if (dataObj != null) {
                        result.setStreamInfo(StreamStatsParser.parse(dataObj));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
