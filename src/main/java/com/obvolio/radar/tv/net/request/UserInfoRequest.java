/*
 * Builds a getUserInfo call for a given user id, or for the id stored in preferences when none is
 * given. It then signs it and adds the method.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.support.ApiSigner;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

public class UserInfoRequest extends BaseRequest {
    /**
     * Kept so requestUserInfo can read the stored uid.
     */
    private Context context;

    public UserInfoRequest(Context context) {
        super(context);
        this.context = context;
    }

    public void requestUserInfo(String uid) {
        // A null or empty uid falls back to the value saved under "uid" in shared preferences.
        if (TextUtils.isEmpty(uid))
            uid = SharedPrefsUtil.getString(context, "uid");
        params.put("id", uid);
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "getUserInfo");
    }

}
