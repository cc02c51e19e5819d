/*
 * Builds an orderList call for one page: fetchOrderList adds page, signs the map, and adds sign
 * and method afterwards, so method is set even when signing fails.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class OrderListRequest extends BaseRequest {

    public OrderListRequest(Context context) {
        super(context);
    }

    public void fetchOrderList(String page) {
        params.put("page", page);
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "orderList");

    }

}
