/*
 * Builds a getRank call: fetchRank adds anchorId, an optional type and an optional page, signs the
 * map, then adds sign and method.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.support.ApiSigner;

import java.io.IOException;

/**
 * 排行榜接口
 */

public class RankRequest extends BaseRequest{
    private Context context;

    public RankRequest(Context context) {
        super(context);
        this.context = context;
    }

    public void fetchRank(String type,String pageNo,String anchorId){
        // anchorId is put even when null or empty, unlike type and page, which are skipped when
        // empty. toQueryString later turns a null into an empty value.
        params.put("anchorId",anchorId);

        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }

        if (!TextUtils.isEmpty(pageNo)) {
            params.put("page", pageNo);
        }

        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);

        } catch (IOException e) {
            e.printStackTrace();
        }
        params.put("method", "getRank");
    }
}
