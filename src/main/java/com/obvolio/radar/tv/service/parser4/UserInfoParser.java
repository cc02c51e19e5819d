/*
 * Parses a user profile JSON object into a UserProfile. Required fields are read with get calls
 * and optional ones with opt calls, and level data comes from a nested exp object. A JSONException
 * is logged and caught instead of being passed on.
 */
package com.obvolio.radar.tv.service.parser4;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.anchor.model.UserProfile;
import com.obvolio.radar.tv.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser {
    /**
     * TAG is the full class name and is used only to prefix the error log.
     */
    private static final String TAG = UserInfoParser.class.getName();

    public static UserProfile parseUserInfo(String originData) {
        UserProfile userProfile = null;
        try {
            JSONObject dataObject = new JSONObject(originData);
            if (dataObject != null) {
                // The profile is created before the required fields are read. A missing uid, name,
                // birthday, country, city, userimg, exp object, lvl or like stops parsing at that
                // point, and the caller gets a partly filled profile, not null. Only text that is
                // not valid JSON gives null.
                userProfile = new UserProfile();
                userProfile.setUserId(dataObject.getString("uid"));
                userProfile.setName(dataObject.getString("name"));
                userProfile.setBirthday(dataObject.getString("birthday"));
                userProfile.setCountry(dataObject.getString("country"));
                userProfile.setCity(dataObject.getString("city"));
                userProfile.setSex(dataObject.optInt("sex"));
                userProfile.setAvatarUrl(dataObject.getString("userimg"));
                // optString gives an empty string when signature is absent, so the check below
                // leaves the field unset in that case too.
                String signature = dataObject.optString("signature");
                // The literal text "null" is treated the same as an empty value, and the signature
                // is left unset.
                if (!TextUtils.isEmpty(signature) && !signature.equals("null")) {
                    userProfile.setSignature(signature);
                }

                // Within exp, lvl is required, while exp and level_exp default to 0.
                JSONObject obj = dataObject.getJSONObject("exp");
                userProfile.setLevel(obj.getInt("lvl"));
                userProfile.setExp(obj.optInt("exp"));
                userProfile.setNextLevelGap(obj.optInt("level_exp"));


                // like is required. A reply without it leaves every field after this one unset,
                // even though those fields are read with opt calls.
                userProfile.setLikes(dataObject.getInt("like"));
                userProfile.setFollowingCount(dataObject.optInt("favorites"));
                userProfile.setFollowerCount(dataObject.optInt("follower"));
                userProfile.setIsFollow(dataObject.optInt("is_follow"));
                userProfile.setLocation(dataObject.optString("location"));
                userProfile.setBucks(dataObject.optInt("buck"));
                userProfile.setStatus(dataObject.optString("status"));
                userProfile.setPhone(dataObject.optString("phone"));
                userProfile.setLoginId(dataObject.optString("login_id"));

                LogUtil.logDebug("debug_log","UserInfoParser  数据解析成功");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.logInfo("debug_log", TAG + "-->" + e.toString());
        }
        return userProfile;
    }
}
