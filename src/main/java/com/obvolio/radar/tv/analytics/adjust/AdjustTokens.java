package com.obvolio.radar.tv.analytics.adjust;

/**
 * Fixed Adjust token strings; they are public static and not final, so any code can reassign them.
 */
public class AdjustTokens {
    public static String ADJUST_TOKEN_1 = "YOUR_ADJUST_APP_TOKEN";
    public static String ADJUST_TOKEN_2 = "2yheds";
    public static String ADJUST_TOKEN_3 = "ej0ybl";
    public static String ADJUST_TOKEN_4 = "o3ou0b";
    public static String ADJUST_TOKEN_5 = "m11zzw";
    public static String ADJUST_TOKEN_6 = "uw0qt3";
    public static String ADJUST_TOKEN_7 = "i102d8";
    public static String ADJUST_TOKEN_8 = "uahj5j";
    public static String ADJUST_TOKEN_9 = "nb8goo";
}
