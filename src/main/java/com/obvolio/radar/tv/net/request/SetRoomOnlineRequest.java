/*
 * Builds a setRoomOnline call: setRoomOnline sends the room id as rid, the status as type and the
 * online time as onlinetime, both numbers as decimal text. It then signs the map and adds sign and
 * method.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class SetRoomOnlineRequest extends BaseRequest {

    public SetRoomOnlineRequest(Context context) {
        super(context);
    }

    public void setRoomOnline(String roomId, int status, long onlineTime) {
        params.put("rid", roomId);
        params.put("type", status + "");
        params.put("onlinetime", onlineTime + "");
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "setRoomOnline");
    }

}
