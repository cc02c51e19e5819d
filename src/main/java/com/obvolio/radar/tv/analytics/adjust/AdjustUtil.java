/*
 * Sends Adjust events in three ways: with a token from the caller, with a purchase token chosen by
 * product id, or with a level token chosen by level number. A purchase event carries that
 * product's fixed price as revenue. Each method builds one AdjustEvent, attaches a "uid" callback
 * parameter when a user id is available, and passes it to Adjust.trackEvent; inputs that match no
 * branch send nothing. The purchase and level paths use the user id from App.sAppHelper whenever
 * that helper is set.
 */
package com.obvolio.radar.tv.analytics.adjust;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.util.LogUtil;

public class AdjustUtil {
    /**
     * Sends the given token unchanged; the "uid" parameter is added only when userId is neither
     * null nor empty.
     */
    public static void trackEvent(String eventToken, String userId){
        AdjustEvent adjustEvent =  new AdjustEvent(eventToken);
        if (!TextUtils.isEmpty(userId)) {
            adjustEvent.addCallbackParameter("uid", userId);
        }
        Adjust.trackEvent(adjustEvent);
    }

    //Iab购买 Adjust统计
    public static void trackPurchase(String productId, String currency, String userId){
        // An empty token marks an unknown product id; for example "radar_coin_7" matches no
        // branch, so the isEmpty check below skips tracking entirely.
        String adjustToken = "";
        double price = 0;
        if("radar_coin_1".equals(productId)) {
            adjustToken = "5a98av";
            price=4.99;
        }else if("radar_coin_2".equals(productId)){
            adjustToken = "cznhl7";
            price=9.99;
        }else if("radar_coin_3".equals(productId)){
            adjustToken = "n5ramk";
            price=19.99;
        }else if("radar_coin_4".equals(productId)){
            adjustToken = "pmdgmx";
            price=29.99;
        }else if("radar_coin_5".equals(productId)){
            adjustToken = "c1lxl2";
            price=49.99;
        }else if("radar_coin_6".equals(productId)){
            adjustToken = "ylkail";
            price=99.99;
        }
        if (!TextUtils.isEmpty(adjustToken)) {
            LogUtil.logDebug("debug_log", "AdjustUtil--> Iab购买 Adjust统计");
            AdjustEvent adjustIab = new AdjustEvent(adjustToken);
            // Revenue is the fixed price of the matched product in the caller's currency, so
            // "radar_coin_3" reports 19.99 in whatever currency was passed.
            adjustIab.setRevenue(price, currency);
            // The helper's user id takes precedence over the userId argument, which is used only
            // when App.sAppHelper is null.
            if(App.sAppHelper!=null)
                adjustIab.addCallbackParameter("uid", App.sAppHelper.getUserId());
            else
                adjustIab.addCallbackParameter("uid", userId);

            Adjust.trackEvent(adjustIab);
        }
    }

    // Tracks the Adjust event mapped to the given level
    public static void trackLevel(int level) {
        // Levels 1 to 10 each map to a token, and above that only multiples of 5 up to 60 do;
        // level 12 or 65 leaves the token empty, so nothing is sent.
        String token = "";
        if (level == 1) {
            token = "2z4sie";
        } else if (level == 2) {
            token = "4mq23d";
        } else if (level == 3) {
            token = "g69zlg";
        } else if (level == 4) {
            token = "kg7wf4";
        } else if (level == 5) {
            token = "lbygz1";
        } else if (level == 6) {
            token = "2wzuds";
        } else if (level == 7) {
            token = "lxuerv";
        } else if (level == 8) {
            token = "vur41u";
        } else if (level == 9) {
            token = "u6buq5";
        } else if (level == 10) {
            token = "bxgxp4";
        } else if (level == 15) {
            token = "iejusm";
        } else if (level == 20) {
            token = "56xjda";
        } else if (level == 25) {
            token = "z6t3qi";
        } else if (level == 30) {
            token = "ecw6b5";
        } else if (level == 35) {
            token = "khwqpm";
        } else if (level == 40) {
            token = "jvatvi";
        } else if (level == 45) {
            token = "jx2bwo";
        } else if (level == 50) {
            token = "u00bp6";
        } else if (level == 55) {
            token = "fv2evn";
        } else if (level == 60) {
            token = "f9bed1";
        }
        if (!TextUtils.isEmpty(token)) {
            AdjustEvent adjustEvent1 = new AdjustEvent(token);
            LogUtil.logDebug("debug_log", "AdjustUtil-->uid="+(App.sAppHelper != null ? App.sAppHelper.getUserId() : null));
            // Without App.sAppHelper the event is still sent, only without a "uid" parameter.
            if(App.sAppHelper!=null)
                adjustEvent1.addCallbackParameter("uid", App.sAppHelper.getUserId());
            else
                LogUtil.logInfo("debug_log", "AdjustUtil-->App.userInfo 为空");

            Adjust.trackEvent(adjustEvent1);
        }
    }
}
