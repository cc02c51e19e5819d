/*
 * Turns a JSON response body into an OperationResult: the boolean "state" becomes success,
 * "message" becomes the message and "data" becomes the reason. The String overload parses the text
 * and delegates to the JSONObject overload, and errors are printed rather than thrown.
 */
package com.obvolio.radar.tv.service.parser2;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.mute.response.OperationResult;

import org.json.JSONObject;

public class MessageResultParser {
    public static OperationResult parse(String res) {
        OperationResult result = null;
        // Null, empty or non-JSON text returns null rather than an empty result.
        if (!TextUtils.isEmpty(res)) {
            try {
                JSONObject jsonObject = new JSONObject(res);
                result = parse(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static OperationResult parse(JSONObject jsonObject) {
        OperationResult result;
        if (jsonObject == null) {
            result = null;
        } else {
            result = new OperationResult();
            // A missing key leaves its field at the default. A failing read, such as a non-boolean
            // "state", skips the later keys, but the object is still returned.
            try {
                if (jsonObject.has("state")) {
                    boolean success = jsonObject.getBoolean("state");
                    result.setSuccess(success);
                }
                if (jsonObject.has("message")) {
                    String message = jsonObject.getString("message");
                    result.setMessage(message);
                }
                if (jsonObject.has("data")) {
                    String reason = jsonObject.getString("data");
                    result.setReason(reason);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
