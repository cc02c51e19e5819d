/*
 * Sets up the third-party SDKs at startup and logs the app's signing-key hashes. init first
 * initializes the Facebook SDK. It then starts Fabric with a Twitter kit, built from a consumer
 * key and secret pair, plus Crashlytics. Last it calls printKeyHash, which depends on no earlier
 * step. The static permissions array gathers Instagram login scope constants, and nothing in this
 * class reads it.
 */
package com.obvolio.radar.tv.net.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.dalnera.instagramapi.utils.InstagramKitLoginScope;
import com.obvolio.radar.tv.util.LogUtil;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import java.security.MessageDigest;

public class SocialSdkInit {
    public static String[] permissions = {InstagramKitLoginScope.BASIC, InstagramKitLoginScope.COMMENTS,
            InstagramKitLoginScope.LIKES, InstagramKitLoginScope.RELATIONSHIP, InstagramKitLoginScope.PUBLIC_ACCESS, InstagramKitLoginScope.FOLLOWER_LIST};
    public static void init(Context context){
        // Facebook
        FacebookSdk.sdkInitialize(context);

        // Twitter
        TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY",
                "YOUR_TWITTER_CONSUMER_SECRET");
        Fabric.with(context, new Twitter(authConfig), new Crashlytics());

        printKeyHash(context);
    }


    /**
     * Logs one Base64 SHA-1 digest per signing certificate, and Base64.DEFAULT appends a line
     * break to each. Any failure, such as the package lookup or the digest algorithm being
     * unavailable, is printed and ends the loop.
     */
    private static void printKeyHash(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                LogUtil.logDebug("debug_log", "LoginManagerfacebook keyHsh:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
