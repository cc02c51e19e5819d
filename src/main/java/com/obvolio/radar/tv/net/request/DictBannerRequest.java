/*
 * Prepares a dictBanner call that adds no parameters of its own and signs only those already in
 * the inherited map.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class DictBannerRequest extends BaseRequest {

    public DictBannerRequest(Context context) {
        super(context);
    }

    public void requestDictBanner() {
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
            // Inside the try, so if signing throws, neither sign nor method is set.
            params.put("method", "dictBanner");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
