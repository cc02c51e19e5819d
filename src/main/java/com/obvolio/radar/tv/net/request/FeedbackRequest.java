/*
 * Builds a feedback call carrying the user's message, signs it with any inherited parameters and
 * adds the method.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class FeedbackRequest extends BaseRequest {
    private Context context;

    public FeedbackRequest(Context context) {
        super(context);
        this.context = context;
    }

    public void feedback(String msg) {
        // Put as given. The signature covers this text.
        params.put("msg", msg);
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Added after signing, so the method name is not signed.
        params.put("method", "feedback");
    }

}
