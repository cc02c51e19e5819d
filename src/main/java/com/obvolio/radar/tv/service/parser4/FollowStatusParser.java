/*
 * Turns a follow-status JSON reply into a RelationStateData. The String entry point parses the
 * text and passes the object to the JSONObject entry point, which copies code and state and sets
 * the follow flag only for a successful reply.
 */
package com.obvolio.radar.tv.service.parser4;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.anchor.response.RelationStateData;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowStatusParser {
    public static RelationStateData parseFollowStatus(String originData) {
        // Null or empty text and malformed JSON both give null. Parsed text always reaches the
        // object parser.
        if(!TextUtils.isEmpty(originData)) {
            try {
                return parseFollowStatusObject(new JSONObject(originData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static RelationStateData parseFollowStatusObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        // Missing or mistyped keys are caught below, so the caller can get an object holding only
        // the fields read before the failure.
        RelationStateData retData = new RelationStateData();
        try {
            retData.setCode(jsonObject.getInt("code"));
            retData.setState(jsonObject.getBoolean("state"));
            if (retData.isState() && retData.getCode() == 200) {
                // The flag is true only when data equals 1. For example, state true, code 200 and
                // data 0 gives false, while code 500 leaves the flag unset.
                retData.setFlag(jsonObject.getInt("data") == 1 ? true : false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retData;
    }
}
