/*
 * Both methods have empty bodies, so logging through them produces no output.
 */
package com.obvolio.radar.tv.util;

public class LogUtil {

    public static void logInfo(String tag, String info) {
    }

    public static void logDebug(String tag, String info) {
    }

}
