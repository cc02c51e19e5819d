/*
 * Reads five integer counters, "takttime", "online", "watch", "open" and "type", into a StatsInfo.
 * The string overload parses the text and delegates; blank or malformed text gives null, and a
 * null object gives null.
 */
package com.obvolio.radar.tv.service.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.featured.StatsInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsParser {

    public static StatsInfo parse(String json) {
        StatsInfo statsInfo = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                statsInfo = parse(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return statsInfo;
    }

    public static StatsInfo parse(JSONObject jsonObject) {
        StatsInfo statsInfo = null;
        if (jsonObject != null) {
            statsInfo = new StatsInfo();
            try {
                // optInt never throws, so every missing or non-numeric counter becomes 0, and a
                // non-null object always yields a fully set StatsInfo.
                statsInfo.setTakttime(jsonObject.optInt("takttime"));
                statsInfo.setOnline(jsonObject.optInt("online"));
                statsInfo.setWatch(jsonObject.optInt("watch"));
                statsInfo.setOpen(jsonObject.optInt("open"));
                statsInfo.setType(jsonObject.optInt("type"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return statsInfo;
    }
}
