/*
 * Parses a login reply and, on success, stores the session. handleResponse records code and state.
 * When state is true it reads data.token and data.uid, saves them to preferences, and then calls
 * NetWorkManager.updateUserToken. Callers read isState and getCode after handleResponse returns.
 */
package com.obvolio.radar.tv.net.session;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import org.json.JSONObject;

/**
 * 服务器登陆验证后返回数据的处理器
 */
public class LoginResponse{
    private Context context;
    private boolean state = false;
    private int code;

    public LoginResponse(Context context) {
        this.context = context;
    }

    public boolean isState() {
        return state;
    }

    public int getCode() {
        return code;
    }

    /**
     * 处理服务返回的json字符串
     * @param json
     */
    public void handleResponse(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Any parse error is caught and printed, and fields keep what was set before it. A
            // missing state leaves code set and state at its prior value, which is false on a new
            // object. A missing token leaves state true with nothing stored.
            code = jsonObject.getInt("code");
            state = jsonObject.getBoolean("state");
            if(state){
                JSONObject data = jsonObject.getJSONObject("data");
                String token = data.getString("token");
                String uid = data.getString("uid");

                SharedPrefsUtil.putString(context,"token",token);
                SharedPrefsUtil.putString(context,"uid",uid);

                NetWorkManager.updateUserToken(context);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
