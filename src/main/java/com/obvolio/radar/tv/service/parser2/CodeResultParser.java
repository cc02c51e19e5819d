/*
 * Turns a JSON response body into a RelationStatus: the integer "code" goes into value, the
 * integer "ret" into count and the boolean "state" into blocked. The String overload parses the
 * text and passes it to the JSONObject overload. Both overloads print errors instead of throwing,
 * so callers must handle a null result.
 */
package com.obvolio.radar.tv.service.parser2;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.mute.response.RelationStatus;

import org.json.JSONObject;

public class CodeResultParser {
    public static RelationStatus parse(String res) {
        RelationStatus result = null;
        // Null or empty text skips parsing, and text that is not a JSON object is caught below, so
        // both return null.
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

    public static RelationStatus parse(JSONObject jsonObject) {
        RelationStatus result;
        if (jsonObject == null) {
            result = null;
        } else {
            result = new RelationStatus();
            // The keys are read in order inside one try. A bad value, such as a non-numeric
            // "code", stops the later reads, but the partly filled object is still returned.
            try {
                if (jsonObject.has("code")) {
                    int value = jsonObject.getInt("code");
                    result.setValue(value);
                }
                if (jsonObject.has("ret")) {
                    int count = jsonObject.getInt("ret");
                    result.setCount(count);
                }
                if (jsonObject.has("state")) {
                    boolean blocked = jsonObject.getBoolean("state");
                    result.setBlocked(blocked);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
