/*
 * Extracts end-of-live statistics from an IM message whose remote extension carries imMessageType
 * 3 and an endLiveInfo map. The nesting it expects, endLiveInfo holding data holding views, like,
 * stream_time and coins, is the shape StatsMapBuilder produces. Every failed check returns null
 * rather than a partial object.
 */
package com.obvolio.radar.tv.parser;

import android.util.Log;

import com.obvolio.radar.tv.service.model.StreamStats;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

public class EndLiveParser {

    public static StreamStats parseEndLive(IMMessage message) {
        Map<String, Object> map = message.getRemoteExtension();
        if (map == null || map.size() <= 0) {
            return null;
        }
        Object messageObj = map.get("imMessageType");
        if (messageObj == null || !(messageObj instanceof Integer)) {
            return null;
        }
        int messageType = (int) messageObj;
        // Only type 3 messages are read here; every other type returns null.
        if (messageType != 3) {
            return null;
        }
        Object endLiveInfoObj = map.get("endLiveInfo");
        if (endLiveInfoObj == null || !(endLiveInfoObj instanceof Map)) {
            return null;
        }
        try {
            Map endLiveInfoMap = (Map) endLiveInfoObj;
            // A missing data entry makes the first get throw, and a non-String value fails its
            // cast; the catch turns both into a null result.
            Map endLiveInfoObjMap = (Map) endLiveInfoMap.get("data");
            StreamStats stats = new StreamStats();
            stats.setViews((String) endLiveInfoObjMap.get("views"));
            stats.setLike((String) endLiveInfoObjMap.get("like"));
            stats.setStreamTime((String) endLiveInfoObjMap.get("stream_time"));
            stats.setCoins((String) endLiveInfoObjMap.get("coins"));

            Log.d("debug_log", "parse: " + stats.getStreamTime());
            Log.d("debug_log", "parse: " + stats.getViews());
            Log.d("debug_log", "parse: " + stats.getLike());
            Log.d("debug_log", "parse: " + stats.getCoins());
            return stats;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
