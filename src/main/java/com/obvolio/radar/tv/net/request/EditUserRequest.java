/*
 * Builds an editUser call that carries only the profile fields the caller filled in, signs them
 * and adds the method name last.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.support.ApiSigner;

public class EditUserRequest extends BaseRequest {
    private Context context;

    public EditUserRequest(Context context) {
        super(context);
        this.context = context;
    }

    public void editUser(String name, String birthday, String sex, String userImg, String signature,
                         String country, String state, String city) {
        // Each field is put only when non-null and non-empty. A call with a name and nulls
        // everywhere else therefore sends just "name", and the signature covers only the fields
        // present.
        if (!TextUtils.isEmpty(name))
            params.put("name", name);
        if (!TextUtils.isEmpty(birthday))
            params.put("birthday", birthday);
        if (!TextUtils.isEmpty(sex))
            params.put("sex", sex);
        // The parameter key is lowercase "userimg" although the argument is userImg.
        if (!TextUtils.isEmpty(userImg))
            params.put("userimg", userImg);
        if (!TextUtils.isEmpty(signature))
            params.put("signature", signature);
        if (!TextUtils.isEmpty(country))
            params.put("country", country);
        if (!TextUtils.isEmpty(state))
            params.put("state", state);
        if (!TextUtils.isEmpty(city))
            params.put("city", city);
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after signing and even when signing fails, so it is never signed.
        params.put("method", "editUser");
    }

}
