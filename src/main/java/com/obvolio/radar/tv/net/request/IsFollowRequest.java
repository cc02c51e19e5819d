/*
 * Builds an isfollow call for one user id, signs it with any inherited parameters and adds the
 * method name.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class IsFollowRequest extends BaseRequest {

    public IsFollowRequest(Context context) {
        super(context);
    }

    public void checkFollow(String followUid) {
        params.put("follow_uid", followUid);
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after signing, so it is not among the signed values.
        params.put("method", "isfollow");
    }

}
