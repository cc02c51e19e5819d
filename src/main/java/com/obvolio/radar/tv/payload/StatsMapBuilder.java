/*
 * Packs live statistics into a map under views, coins, stream_time and like, wrapped in an outer
 * map under data; this is the nesting EndLiveParser reads back out of endLiveInfo.
 */
package com.obvolio.radar.tv.payload;

import com.obvolio.radar.tv.service.model.LiveStats;

import java.util.HashMap;
import java.util.Map;

public class StatsMapBuilder {
    public static Map<String, Object> buildStats(LiveStats stats) {
        Map<String, Object> statsMap = new HashMap<>();

        statsMap.put("views", stats.getViews());
        statsMap.put("coins", stats.getCoins());
        statsMap.put("stream_time", stats.getStreamTime());
        statsMap.put("like", stats.getLike());

        Map<String, Object> data = new HashMap<>();
        data.put("data", statsMap);

        return data;
    }
}
