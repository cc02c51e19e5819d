/*
 * Holds the Adjust app token and event tokens as public static fields that are not final, so any
 * class can read them and reassign them at runtime.
 */
package com.obvolio.radar.tv.analytics.adjust;

public class AdjustTokens {
    public static String APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";
    public static String EVENT_LOGIN = "2yheds";
    public static String ADJUST_TOKEN_3 = "ej0ybl";
    public static String EVENT_EMAIL_CHECKED = "o3ou0b";
    public static String EVENT_PASSWORD_SET = "m11zzw";
    public static String EVENT_NICKNAME_SET = "uw0qt3";
    public static String EVENT_BIRTHDAY_SET = "i102d8";
    public static String EVENT_GENDER_SET = "uahj5j";
    public static String EVENT_PICTURE_SET = "nb8goo";
}
