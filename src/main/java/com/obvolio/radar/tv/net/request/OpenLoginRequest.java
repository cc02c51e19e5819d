/*
 * Builds an openLogin call for a third-party account. openLogin adds the open id, name, image,
 * email and flag, and refreshes device_id, sdk_version and token from preferences. It then signs
 * the map and adds sign and method.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import java.io.IOException;

public class OpenLoginRequest extends BaseRequest {

    public OpenLoginRequest(Context context) {
        super(context);
    }

    public void openLogin(Context context, String openId, String name, String openImg, String email, String flag) {
        params.put("device_id", SharedPrefsUtil.getString(context, "device_id"));
        params.put("sdk_version", SharedPrefsUtil.getString(context, "sdk_version"));
        params.put("open_id", openId);
        params.put("name", name);
        params.put("open_img", openImg);
        params.put("flag", flag);
        params.put("email", email);
        // The token is overwritten here even when the stored value is empty, unlike the base
        // constructor, which skips an empty token.
        params.put("token", SharedPrefsUtil.getString(context, "token"));
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (IOException e) {
            e.printStackTrace();
        }

        params.put("method", "openLogin");
    }

}
