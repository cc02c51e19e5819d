/*
 * Builds a getRoomOnline call for a room id and page number, signs them and adds the method.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class RoomOnlineRequest extends BaseRequest {

    public RoomOnlineRequest(Context context) {
        super(context);
    }

    public void requestRoomOnline(String roomId, int page) {
        params.put("rid", roomId);
        // The page is sent as decimal text, e.g. 1 becomes "1".
        params.put("page", "" + page);
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "getRoomOnline");
    }

}
