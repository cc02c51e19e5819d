/*
 * Turns the user info reply, given as text or as a JSON object, into a UserInfo; null, empty or
 * unparsable text gives null.
 */
package com.obvolio.radar.tv.gift.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.gift.data.UserInfo;

import org.json.JSONObject;

public class UserInfoParser {
    public static UserInfo parseUserInfo(String data) {
        UserInfo userInfo = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                userInfo = parseUserInfo(new JSONObject(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    public static UserInfo parseUserInfo(JSONObject json) {
        UserInfo user = null;
        if (json != null) {
            user = new UserInfo();
            try {
                user.setUserId(json.optString("user_id"));
                user.setUserName(json.optString("user_name"));
                user.setUserImage(json.optString("user_image"));
                // Counters use optLong, so a missing or non-numeric value becomes 0.
                user.setMyCoin(json.optLong("my_coin"));
                user.setStreamerBuck(json.optLong("streamer_buck"));
                user.setStreamerScore(json.optLong("streamer_score"));
                user.setLvl(json.optInt("lvl"));
                user.setIncExp(json.optInt("inc_exp"));
                user.setIncLvl(json.optInt("inc_lvl"));
                user.setSuccessCnt(json.optInt("success_cnt"));
                user.setErrorCnt(json.optInt("error_cnt"));
                // The success value is kept as text. If the reply holds a JSON array there,
                // optString stores its JSON text, which UserInfo.getSuccessRecords parses later; a
                // missing key stores an empty string, which that method treats as no records.
                user.setSuccess(json.optString("success"));
                user.setError(json.optString("error"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return user;
    }
}
