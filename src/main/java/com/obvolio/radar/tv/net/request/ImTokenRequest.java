/*
 * Prepares a getIMToken call that adds no parameters of its own, signs the inherited ones and then
 * adds the method.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class ImTokenRequest extends BaseRequest {
    public ImTokenRequest(Context context) {
        super(context);
    }

    public void requestImToken() {
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Put after signing, outside the try.
        params.put("method", "getIMToken");
    }

}
