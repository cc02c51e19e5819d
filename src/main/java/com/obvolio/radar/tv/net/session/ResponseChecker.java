/*
 * Parses a reply and, when state is true, reads data as a string. Nothing is stored or returned,
 * so the only outcome is a printed stack trace for malformed JSON or missing keys.
 */
package com.obvolio.radar.tv.net.session;

import android.content.Context;

import org.json.JSONObject;

/**
 * 服务器返回数据的处理器
 */
public class ResponseChecker {
    private Context context;

    public ResponseChecker(Context context) {
        this.context = context;
    }

    /**
     * 处理服务返回的json字符串
     * @param json
     */
    public void checkResponse(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            if(jsonObject.getBoolean("state")){
                jsonObject.getString("data");

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
