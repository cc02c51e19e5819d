/*
 * Reads a response with a boolean "state" and the string fields "data" and "message". The string
 * overload parses text and delegates to the object overload, and blank or malformed text gives
 * null.
 */
package com.obvolio.radar.tv.service.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.featured.MessageResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser {

    public static MessageResponse parse(String json) {
        MessageResponse response = null;

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                response = parse(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return response;
    }

    public static MessageResponse parse(JSONObject jsonObject) {
        MessageResponse response = null;
        if (jsonObject != null) {
            response = new MessageResponse();
            try {
                // Keys are read in order, and the first missing or mistyped one ends the copy. For
                // example, a missing "data" leaves data and message unset while state is already
                // stored, and the response object is still returned.
                response.setState(jsonObject.getBoolean("state"));
                response.setData(jsonObject.getString("data"));
                response.setMessage(jsonObject.getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return response;
    }
}
