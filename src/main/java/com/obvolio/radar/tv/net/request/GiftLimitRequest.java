/*
 * Builds a checkGiftLimit call with streamer_id and share_platform, and sends the integer platform
 * as decimal text.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class GiftLimitRequest extends BaseRequest {

    public GiftLimitRequest(Context context) {
        super(context);
    }

    public void checkGiftLimit(String streamer_id, int share_platform) {
        try {
            params.put("streamer_id", streamer_id);
            params.put("share_platform", share_platform + "");
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
            // Because method is added inside the try, a failed signature leaves the map without
            // sign and method.
            params.put("method", "checkGiftLimit");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
