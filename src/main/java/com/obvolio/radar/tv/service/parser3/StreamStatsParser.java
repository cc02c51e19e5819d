/*
 * Reads views, coins, like and stream_time from an end-stream data object into a LiveStats.
 */
package com.obvolio.radar.tv.service.parser3;

import com.obvolio.radar.tv.service.model.LiveStats;

import org.json.JSONObject;

public class StreamStatsParser {
    public static LiveStats parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        LiveStats info = new LiveStats();
        try {
            // Throwing getters run in this order, so one missing key skips the rest. For example,
            // without like, views and coins are set but like and stream time stay unset.
            info.setViews(jsonObject.getString("views"));
            info.setCoins(jsonObject.getString("coins"));
            info.setLike(jsonObject.getString("like"));
            info.setStreamTime(jsonObject.getString("stream_time"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
