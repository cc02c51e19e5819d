/*
 * Builds a consume call from an action id and suid, signs them with any inherited parameters and
 * adds the method.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class ConsumeRequest extends BaseRequest {

    public ConsumeRequest(Context context) {
        super(context);
    }

    public void consume(int actionId, String suid) {
        // The id is sent as decimal text, e.g. 7 becomes "7", before signing.
        params.put("actionid", "" + actionId);
        params.put("suid", suid);
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Put after the signature, so method is not covered by it.
        params.put("method", "consume");
    }

}
