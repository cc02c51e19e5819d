/*
 * Builds a login call: login adds login_id and password, signs the whole map, and then adds sign
 * and method, which the signature does not cover.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class LoginRequest extends BaseRequest {

    public LoginRequest(Context context) {
        super(context);
    }

    public void login(String login_id,String password){
        params.put("login_id",login_id);
        params.put("password",password);
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign",sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method","login");
    }

}
