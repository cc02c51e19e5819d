/*
 * Builds a checkEmail call: checkEmail adds login_id, signs the map, then adds sign and method, so
 * neither of those two keys is covered by the signature.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class CheckEmailRequest extends BaseRequest {
    public CheckEmailRequest(Context context) {
        super(context);
    }

    public void checkEmail(String login_id) {
        params.put("login_id", login_id);
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "checkEmail");
    }
}
