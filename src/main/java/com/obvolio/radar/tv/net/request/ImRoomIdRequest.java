/*
 * Builds a getImRoomId call for a room id passed as text, signs it and adds the method.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class ImRoomIdRequest extends BaseRequest {

    public ImRoomIdRequest(Context context) {
        super(context);
    }

    public void requestImRoomId(String roomId) {
        params.put("rid", roomId);
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even when signing throws, and never covered by the signature.
        params.put("method", "getImRoomId");
    }

}
