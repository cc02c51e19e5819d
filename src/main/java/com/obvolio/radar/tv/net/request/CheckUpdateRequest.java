/*
 * Builds a checkUpdate call from the shared parameters alone: sendCheckUpdate signs them and then
 * adds sign and method, which stay outside the signature.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class CheckUpdateRequest extends BaseRequest {

    public CheckUpdateRequest(Context context) {
        super(context);
    }

    public void sendCheckUpdate() {
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "checkUpdate");
    }

}
