/*
 * Builds a dictProduct call with a fixed language value, signs it and adds the method.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class DictProductRequest extends BaseRequest {

    public DictProductRequest(Context context) {
        super(context);
    }

    public void requestDictProduct() {
        // The value keeps its trailing space, and it is signed and sent exactly as written.
        params.put("lang", "en_US ");
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "dictProduct");
    }

}
