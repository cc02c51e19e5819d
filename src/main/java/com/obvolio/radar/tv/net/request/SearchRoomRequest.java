/*
 * Builds a searchRoom call: searchRoom adds the keyword, page and search type as given, nulls
 * included. It signs the map, then adds sign and method outside the signature.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class SearchRoomRequest extends BaseRequest {
    private Context context;

    public SearchRoomRequest(Context context) {
        super(context);
        this.context = context;
    }

    public void searchRoom(String skwd,String page,String stype){
        params.put("skwd", skwd);

        params.put("page", page);
        params.put("stype",stype);

        try {
            String sign = ApiSigner.sign(params);
                params.put("sign", sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "searchRoom");
    }
}
