/*
 * Ends the signed-in session. It drops App.sAppHelper and blanks the stored login token, IM
 * credentials and cached profile fields through SharedPrefsUtil. It then logs out of the NIM
 * client and resets the two rating-dialog flags.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;

import com.obvolio.radar.tv.App;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

public class SessionCleaner {

    public static void clearSession(Context context) {
        App.sAppHelper = null;
        SharedPrefsUtil.putString(context, "token", "");
        SharedPrefsUtil.putString(context, "im_account", "");
        SharedPrefsUtil.putString(context, "im_token", "");
        SharedPrefsUtil.putInt(context,"tab_me_followers_num", 0);
        SharedPrefsUtil.putString(context, "profile_birthday","");
        SharedPrefsUtil.putString(context, "profile_signature","");
        SharedPrefsUtil.putInt(context, "profile_gender",-1);
        SharedPrefsUtil.putString(context, "word_version","");
        SharedPrefsUtil.putString(context, "share_user_image_instagram_file_path","");
        // The IM login is ended after the stored im_account and im_token have been blanked.
        NIMClient.getService(AuthService.class).logout();

        SharedPrefsUtil.putBoolean(context, "trigger_pop_rating_dialog",false);
        SharedPrefsUtil.putBoolean(context, "pop_rating_dilog_today",false);
    }
}
