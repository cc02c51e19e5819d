/*
 * Turns the data string of a login or sign-up reply into a UserInfo. It returns null for an empty
 * string or invalid JSON, and returns a partly filled object when a key is missing.
 */
package com.obvolio.radar.tv.service.account.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.account.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息解析类
 */
public class UserInfoParser {
    /**
     * 解析
     *
     * @param response 请求结果
     * @return 返回用户信息类
     */
    public static UserInfo parse(String response) {
        UserInfo userInfo = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject userInfoJson = new JSONObject(response);
                userInfo = fromJson(userInfoJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    public static UserInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        UserInfo userInfo = new UserInfo();
        // Reading stops at the first missing key among uid, name, email, token and user_img;
        // fields set before it are kept. doBind uses optBoolean, so its absence never stops
        // parsing and leaves bound false.
        try {
            // The uid is read as an int and stored as its decimal string, so 42 becomes "42". A
            // value getInt cannot read stops parsing before any field is set.
            userInfo.setUid("" + json.getInt("uid"));
            userInfo.setName(json.getString("name"));
            userInfo.setEmail(json.getString("email"));
            userInfo.setToken(json.getString("token"));
            userInfo.setAvatarUrl(json.getString("user_img"));
            userInfo.setBound(json.optBoolean("doBind"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userInfo;
    }
}
