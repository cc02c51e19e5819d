/*
 * Gathers device and app details and saves them to preferences under the keys BaseRequest reads:
 * device_id, brand, app_version and sdk_version, plus app_version_code. These values reach only
 * requests built after collect has saved them. getBrand combines manufacturer and model, and
 * capitalizeWords upper-cases the first letter of each word.
 */
package com.obvolio.radar.tv.net.session;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.obvolio.radar.tv.util.SharedPrefsUtil;

/**
 * 采集用户设备的信息
 */
public class DeviceInfo {
    private String androidId;
    private String brand;
    private String appVersion;
    private String sdkVersion;

    public void collect(Context context){
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        brand = getBrand();

        PackageManager pm = context.getPackageManager();
        // If the package lookup throws, appVersion and sdkVersion keep their earlier values, which
        // are null on a first call. They are still written below, while app_version_code is left
        // unchanged.
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
            sdkVersion = Integer.toString(Build.VERSION.SDK_INT);

            SharedPrefsUtil.putInt(context,"app_version_code", info.versionCode);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        SharedPrefsUtil.putString(context,"device_id", androidId);
        SharedPrefsUtil.putString(context,"brand", brand);
        SharedPrefsUtil.putString(context,"app_version", appVersion);
        SharedPrefsUtil.putString(context,"sdk_version", sdkVersion);
    }


    public String getBrand() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The startsWith check is case-sensitive. A model that begins with the manufacturer is
        // used alone; otherwise manufacturer samsung and model SM-G960F give Samsung SM-G960F.
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        }
        return  capitalizeWords(manufacturer) + " " + model;
    }

    private String capitalizeWords(String source) {
        if (!TextUtils.isEmpty(source)) {
            char[] arr = source.toCharArray();
            boolean capitalizeNext = true;

            StringBuilder phrase = new StringBuilder();
            for (char c : arr) {
                // A pending capital carries past non-letters, so 1plus one becomes 1Plus One, and
                // only whitespace sets it again. Empty or null input is returned unchanged.
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase.append(Character.toUpperCase(c));
                    capitalizeNext = false;
                    continue;
                } else if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                phrase.append(c);
            }

            source = phrase.toString();
        }
        return source;
    }
}
