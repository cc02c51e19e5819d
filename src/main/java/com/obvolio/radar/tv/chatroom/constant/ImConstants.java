/*
 * String keys, an end-live action name and a log prefix for the IM code.
 */
package com.obvolio.radar.tv.chatroom.constant;

public class ImConstants {
    public static String USER_TAG_INFO_KEY = "userTagInfo";
    public static String IM_LOG_PREFIX = "IM ---->";
    public static String END_LIVE_ACTION = "endLive";
}
