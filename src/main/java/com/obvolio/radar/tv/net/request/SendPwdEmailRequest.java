/*
 * Builds a sendPwdEmail call: sendPwdEmail adds login_id, signs the map, then adds sign and
 * method, so method is present even if signing fails.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class SendPwdEmailRequest extends BaseRequest {
    public SendPwdEmailRequest(Context context) {
        super(context);
    }

    public void sendPwdEmail(String login_id) {
        params.put("login_id", login_id);
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "sendPwdEmail");
    }
}
