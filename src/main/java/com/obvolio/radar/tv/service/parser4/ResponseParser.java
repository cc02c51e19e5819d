/*
 * Parses a user-info reply in two steps. The String overload returns null for empty text or
 * invalid JSON, and the JSONObject overload fills a ResultData field by field. The user data is
 * parsed with UserInfoParser only when state is true and code is 200.
 */
package com.obvolio.radar.tv.service.parser4;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.anchor.response.ResultData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类的功能：用户信息结果解析
 */

public class ResponseParser {
    public static ResultData parse(String res) {
        ResultData resultData = null;
        if (!TextUtils.isEmpty(res)) {
            try {
                resultData = parse(new JSONObject(res));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultData;
    }

    public static ResultData parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        ResultData resultData = new ResultData();

        // Each getter throws on a missing or mistyped key, and the catch keeps the partly filled
        // object. A reply lacking "state" therefore still returns its code but no message.
        try {
            resultData.setCode(jsonObject.getInt("code"));
            resultData.setState(jsonObject.getBoolean("state"));
            resultData.setMessage(jsonObject.getString("message"));
            if (resultData.isState() && resultData.getCode() == 200) {
                resultData.setData(UserInfoParser.parseUserInfo(jsonObject.getString("data")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultData;
    }
}
