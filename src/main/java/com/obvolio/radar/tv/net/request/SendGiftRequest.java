/*
 * Builds a sendGift call. sendGift puts giftId under streamer, giftCount under gifts, and a fixed
 * route, and adds a share-platform object when a platform is given. It then signs the map and adds
 * sign and method.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.support.ApiSigner;

/**
 * 此类是提交礼物请求的签名参数
 */

public class SendGiftRequest extends BaseRequest {
    public SendGiftRequest(Context context) {
        super(context);
    }

    public void sendGift(String giftId, String giftCount, String platform){
        params.put("streamer", giftId);
        params.put("gifts", giftCount);
        params.put("route", "radar");
        if (!TextUtils.isEmpty(platform))
            params.put("params", wrapShareParams(platform));
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "sendGift");
    }

    /**
     * The platform text goes in unquoted, so it must already be JSON value text such as a number.
     * For example, 2 yields { "share_platform":2}.
     */
    private String wrapShareParams(String platform){
        StringBuilder builder = new StringBuilder("{");
        builder.append(" \"share_platform\":");
        builder.append(platform);
        builder.append("}");

        return builder.toString();
    }
}
