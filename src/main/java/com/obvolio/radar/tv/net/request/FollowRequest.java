/*
 * Builds a follow-related call for one user id, with the method name supplied by the caller, so
 * one class serves several server methods.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class FollowRequest extends BaseRequest {

    public FollowRequest(Context context) {
        super(context);
    }

    public void follow(String followUid, String method) {
        params.put("follow_uid", followUid);
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The caller's method name is put after signing and is not part of the signed values.
        params.put("method", method);
    }

}
