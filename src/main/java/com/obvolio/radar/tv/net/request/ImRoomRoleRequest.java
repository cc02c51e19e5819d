/*
 * Builds an imRoomRole call: setImRoomRole adds the target, the room id under the key roomid, and
 * the action. It signs the map, then adds sign and method outside the signature. A signing failure
 * leaves method set without sign.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class ImRoomRoleRequest extends BaseRequest {

    public ImRoomRoleRequest(Context context) {
        super(context);
    }

    public void setImRoomRole(String target, String roomId, String action) {
        params.put("target", target);
        params.put("roomid", roomId);
        params.put("action", action);

        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "imRoomRole");
    }
}
