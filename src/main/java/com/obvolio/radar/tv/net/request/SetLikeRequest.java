/*
 * Builds a setLike call: setLike puts the room id under rid and the count as decimal text under
 * num, then signs the map and adds sign and method.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class SetLikeRequest extends BaseRequest {

    public SetLikeRequest(Context context) {
        super(context);
    }

    public void setLike(String mId, int onlineCount) {
        params.put("rid", mId);
        params.put("num", onlineCount + "");
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "setLike");
    }

}
