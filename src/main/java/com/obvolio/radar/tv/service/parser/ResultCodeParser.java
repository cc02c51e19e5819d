/*
 * Reads the boolean "state" and integer "code" of a response into a ResultCode. Text input is
 * parsed and passed to the object overload, and blank or malformed text yields null.
 */
package com.obvolio.radar.tv.service.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.featured.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultCodeParser {

    public static ResultCode parse(String json) {
        ResultCode resultCode = null;

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                resultCode = parse(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return resultCode;
    }

    public static ResultCode parse(JSONObject jsonObject) {
        ResultCode resultCode = null;
        if (jsonObject != null) {
            resultCode = new ResultCode();
            try {
                // Both keys are required. A missing "state" leaves both fields unset and a missing
                // "code" keeps only the state, yet the object is returned either way.
                resultCode.setState(jsonObject.getBoolean("state"));
                resultCode.setCode(jsonObject.getInt("code"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultCode;
    }
}
