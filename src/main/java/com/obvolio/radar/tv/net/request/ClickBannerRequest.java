/*
 * Builds a clickBanner call that carries the banner id as decimal text.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class ClickBannerRequest extends BaseRequest {

    public ClickBannerRequest(Context context) {
        super(context);
    }

    public void clickBanner(int bid) {
        try {
            params.put("bid", bid + "");
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
            // The method key is set inside the try, so if signing fails neither sign nor method is
            // present.
            params.put("method", "clickBanner");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
