package com.obvolio.radar.tv.service.parser4;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.anchor.model.UserProfile;
import com.obvolio.radar.tv.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser {
    private static final String TAG = UserInfoParser.class.getName();

    /**
     * Returns null if the JSON is invalid. If a required field read with get* is missing, it
     * returns a partly filled profile, because the object was created before the failure.
     */
    public static UserProfile parseUserInfo(String originData) {
        UserProfile userProfile = null;
        try {
            JSONObject dataObject = new JSONObject(originData);
            if (dataObject != null) {
                userProfile = new UserProfile();
                userProfile.setUserId(dataObject.getString("uid"));
                // Each server key is stored in the setter at the same position, whatever the
                // setter's name says. For example, name goes to setAvatarUrl and birthday goes to
                // setNickname.
                userProfile.setAvatarUrl(dataObject.getString("name"));
                userProfile.setNickname(dataObject.getString("birthday"));
                userProfile.setRegion(dataObject.getString("country"));
                userProfile.setBio(dataObject.getString("city"));
                userProfile.setLevel(dataObject.optInt("sex"));
                userProfile.setTag(dataObject.getString("userimg"));
                String medal = dataObject.optString("signature");
                // The literal text "null" is treated the same as an empty value, and the medal is
                // left unset.
                if (!TextUtils.isEmpty(medal) && !medal.equals("null")) {
                    userProfile.setMedal(medal);
                }

                // Both exp and lvl inside it are required, and so is like below. If one is
                // missing, every field after it is skipped.
                JSONObject obj = dataObject.getJSONObject("exp");
                userProfile.setFansCount(obj.getInt("lvl"));
                userProfile.setFollowCount(obj.optInt("exp"));
                userProfile.setCoins(obj.optInt("level_exp"));


                userProfile.setExp(dataObject.getInt("like"));
                userProfile.setVip(dataObject.optInt("favorites"));
                userProfile.setVerified(dataObject.optInt("follower"));
                userProfile.setAge(dataObject.optInt("is_follow"));
                userProfile.setProvince(dataObject.optString("location"));
                userProfile.setRank(dataObject.optInt("buck"));
                userProfile.setIp(dataObject.optString("status"));
                userProfile.setSessionKey(dataObject.optString("phone"));
                userProfile.setDevice(dataObject.optString("login_id"));

                LogUtil.logDebug("debug_log","UserInfoParser  数据解析成功");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.logInfo("debug_log", TAG + "-->" + e.toString());
        }
        return userProfile;
    }
}
