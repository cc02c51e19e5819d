/*
 * Builds a getSpeUser call with a type plus paging values, signs them and adds the method.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class SpecialUsersRequest extends BaseRequest {

    public SpecialUsersRequest(Context context) {
        super(context);
    }

    public void requestSpecialUsers(String type, int page, int limit) {
        params.put("type", type);
        // Page and limit are sent as decimal text, e.g. 3 and 50 become "3" and "50".
        params.put("page", "" + page);
        params.put("limit", "" + limit);
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "getSpeUser");
    }
}
