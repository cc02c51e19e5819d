/*
 * Builds a getCoin call from the shared parameters: fetchCoin signs them, then adds sign and
 * method. An IOException from signing still leaves method set but no sign.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

import java.io.IOException;

public class GetCoinRequest extends BaseRequest {
    public GetCoinRequest(Context context) {
        super(context);
    }

    public void fetchCoin(){
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (IOException e) {
            e.printStackTrace();
        }

        params.put("method", "getCoin");
    }
}
