/*
 * Builds a myFans call for one page, optionally limited to one anchor.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.support.ApiSigner;

/**
 * 此类是我的粉丝请求的签名参数
 */

public class MyFansRequest extends BaseRequest{
    private Context context;

    public MyFansRequest(Context context) {
        super(context);
        this.context = context;
    }

    public void fetchMyFans(String anchorId, String page){
        try {
            // anchorid is sent only when non-empty, while page is always put. Sign and method are
            // set inside the try, so a signing failure leaves both out.
            if (!TextUtils.isEmpty(anchorId)) {
                params.put("anchorid", anchorId);
            }
            params.put("page", page);

            String sign = ApiSigner.sign(params);
            params.put("sign",sign);
            params.put("method","myFans");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
