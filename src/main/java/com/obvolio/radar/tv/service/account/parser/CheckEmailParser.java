/*
 * Turns a check-email reply body into a CheckEmailResult: parse builds a JSONObject, and fromJson
 * copies its fields.
 */
package com.obvolio.radar.tv.service.account.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.account.model.CheckEmailResult;

import org.json.JSONObject;

/**
 * 检查邮箱结果解析类
 */
public class CheckEmailParser {
    /**
     * 解析
     *
     * @param response 请求结果
     * @return 返回检查邮箱结果类
     */
    public static CheckEmailResult parse(String response) {
        // Stays null for a null or empty body, or for text that isn't valid JSON, so the callback
        // can receive null.
        CheckEmailResult result = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                result = fromJson(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * json 解析
     *
     * @param json json 字符串
     * @return 返回检查邮箱结果类
     */
    public static CheckEmailResult fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        // Fields are read in the order state, code, login_id, and the first missing or mistyped
        // key stops reading. For example, a reply without code keeps its state but has code 0 and
        // loginId null. The partly filled object is still returned.
        CheckEmailResult result = new CheckEmailResult();
        try {
            result.setState(json.getBoolean("state"));
            result.setCode(json.getInt("code"));
            result.setLoginId(json.getString("login_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
