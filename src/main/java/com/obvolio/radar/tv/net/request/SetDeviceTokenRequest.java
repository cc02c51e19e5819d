/*
 * Builds a setDeviceToken call: setDeviceToken adds device_token, signs the map, then adds sign
 * and method. The device_token key is separate from the token key that BaseRequest may set.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class SetDeviceTokenRequest extends BaseRequest {
    public SetDeviceTokenRequest(Context context) {
        super(context);
    }

    public void setDeviceToken(String device_token) {
        params.put("device_token", device_token);
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "setDeviceToken");
    }

}
