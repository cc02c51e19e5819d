/*
 * Prepares an endLive call that signs only the inherited parameters and then adds the method.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class EndLiveRequest extends BaseRequest {

    public EndLiveRequest(Context context) {
        super(context);
    }

    public void endLive() {
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so it is set whether or not signing succeeded.
        params.put("method", "endLive");
    }

}
