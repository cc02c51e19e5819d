/*
 * Builds a register call: register adds login_id, password and birthday, signs the map, then adds
 * sign and method, which lie outside the signature. A signing failure is printed and only method
 * is added.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class RegisterRequest extends BaseRequest{
    public RegisterRequest(Context context){
        super(context);
    }

    public void register(String login_id,String password,String birthday){
        params.put("login_id",login_id);
        params.put("password",password);
        params.put("birthday",birthday);
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign",sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method","register");
    }
}
