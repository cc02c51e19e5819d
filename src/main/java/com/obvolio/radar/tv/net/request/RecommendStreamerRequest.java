/*
 * Builds a getRecommendStreamer call with a fixed route value, signs it and adds the method.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class RecommendStreamerRequest extends BaseRequest {

    public RecommendStreamerRequest(Context context) {
        super(context);
        // Called from the constructor, so the parameters are already filled and signed once the
        // object exists.
        requestRecommendStreamer();
    }

    public void requestRecommendStreamer() {
        params.put("route", "radar");
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "getRecommendStreamer");
    }
}
