/*
 * Builds a checkToken call that re-reads device_id, sdk_version and token from preferences, signs
 * the map, then adds sign and method.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import java.io.IOException;

/**
 * 根据已保存的数据,请求服务器验证token
 */

public class CheckTokenRequest extends BaseRequest {

    public CheckTokenRequest(Context context) {
        super(context);
    }

    public void checkToken(Context context) {
        params.put("device_id", SharedPrefsUtil.getString(context, "device_id"));
        params.put("sdk_version", SharedPrefsUtil.getString(context, "sdk_version"));
        // Unlike the base constructor, this sets the token key even when the stored value is
        // empty. Only IOException from signing is caught, and other exceptions reach the caller.
        params.put("token", SharedPrefsUtil.getString(context, "token"));

        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (IOException e) {
            e.printStackTrace();
        }
        params.put("method", "checkToken");
    }
}
