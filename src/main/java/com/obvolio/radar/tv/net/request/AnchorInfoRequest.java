/*
 * Builds a getAnchorInfo call: puts the room id as "rid", signs the inherited parameters and then
 * adds sign and method.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class AnchorInfoRequest extends BaseRequest {

    public AnchorInfoRequest(Context context) {
        super(context);
    }

    public void requestAnchorInfo(int roomId) {
        try {
            params.put("rid", "" + roomId);
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
            // Added after signing, so method is not signed. It is inside the try, so a failed sign
            // leaves out both sign and method.
            params.put("method", "getAnchorInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
