/*
 * Builds a paged getRecently call with a fixed route value, signs the parameters and adds the
 * method.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class RecentlyRequest extends BaseRequest {

    public RecentlyRequest(Context context) {
        super(context);
    }

    public void requestRecently(int page, int limit) {
        params.put("page", "" + page);
        params.put("limit", "" + limit);
        // The fixed route is put before signing, so it is covered by the signature.
        params.put("route", "radar");
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "getRecently");

    }
}
