/*
 * Builds a reservedWord call carrying the word version the caller holds, signs it and adds the
 * method.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class ReservedWordRequest extends BaseRequest {

    public ReservedWordRequest(Context context) {
        super(context);
    }

    public void reservedWord(String wordVersion) {
        // Put as given, before signing.
        params.put("word_version", wordVersion);
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "reservedWord");
    }

}
