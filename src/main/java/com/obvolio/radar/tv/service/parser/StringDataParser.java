/*
 * Reads a generic response into a LoginResponse: "state", "code", "message", and "data" taken as
 * plain text. Text input is parsed and delegated to the object overload, and blank or malformed
 * text gives null.
 */
package com.obvolio.radar.tv.service.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.featured.LoginResponse;

import org.json.JSONObject;

public class StringDataParser {

    public static LoginResponse parse(String json) {
        LoginResponse response = null;

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                response = parse(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return response;
    }

    public static LoginResponse parse(JSONObject jsonObject) {
        LoginResponse dataSting = null;
        if (jsonObject != null) {
            dataSting = new LoginResponse();
            try {
                // All four reads are lenient: a missing state is false, code 0, and data or
                // message the empty string. A non-null object therefore always yields a complete
                // response, and a non-string "data" value is stored in its text form.
                dataSting.setState(jsonObject.optBoolean("state"));
                dataSting.setCode(jsonObject.optInt("code"));
                dataSting.setData(jsonObject.optString("data"));
                dataSting.setMessage(jsonObject.optString("message"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataSting;
    }
}
