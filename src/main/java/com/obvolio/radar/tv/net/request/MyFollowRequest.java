/*
 * Builds a myFollow call for one page, optionally limited to one anchor id.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.support.ApiSigner;

/**
 * 此类是我的关注请求的签名参数
 */
public class MyFollowRequest extends BaseRequest{

    public MyFollowRequest(Context context) {
        super(context);
    }

    public void fetchMyFollow(String anchorId, String page){
        try {
            // An empty or null anchorId leaves out the anchorid key entirely. Method is set inside
            // the try, so a signing failure leaves neither sign nor method.
            if (!TextUtils.isEmpty(anchorId)) {
                params.put("anchorid", anchorId);
            }
            params.put("page", page);

            String sign = ApiSigner.sign(params);
            params.put("sign",sign);
            params.put("method","myFollow");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
