/*
 * Builds a paged myFollowLive call from a page number and page size, signs them and adds the
 * method.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class MyFollowLiveRequest extends BaseRequest {

    public MyFollowLiveRequest(Context context) {
        super(context);
    }

    public void requestMyFollowLive(int page, int limit) {
        // Both numbers are sent as decimal text, e.g. page 2 and limit 20 become "2" and "20".
        params.put("page", "" + page);
        params.put("limit", "" + limit);
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "myFollowLive");
    }

}
