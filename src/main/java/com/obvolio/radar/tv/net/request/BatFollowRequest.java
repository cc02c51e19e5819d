/*
 * Fills the inherited parameters for a bat_follow call with the follow_uids string, signs them and
 * adds the method name last.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class BatFollowRequest extends BaseRequest {

    public BatFollowRequest(Context context) {
        super(context);
    }

    public void batFollow(String followUids) {
        params.put("follow_uids", followUids);
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so method is set even when signing fails, and it is never part of the
        // signed values.
        params.put("method", "bat_follow");
    }

}
