/*
 * Builds a dictGift call from a language read from resources, an optional dictionary version and
 * an optional gift type. It then signs these and adds the method.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.net.support.ApiSigner;

public class DictGiftRequest extends BaseRequest {

    public DictGiftRequest(Context context) {
        super(context);
    }

    public void dictGift(Context context, String giftType, String dictVersion) {
        // Taken from the passed context's string resources, so the value follows the resource set
        // the device resolves.
        String lang = context.getResources().getString(R.string.system_language);
        params.put("lang", lang);
        // Sent only when non-null and non-empty.
        if (!TextUtils.isEmpty(dictVersion))
            params.put("dict_version", dictVersion);
        // A type of "0" sends no gift_type, while "3" sends gift_type=3.
        if (!"0".equals(giftType))
            params.put("gift_type", "" + giftType);
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "dictGift");
    }

}
