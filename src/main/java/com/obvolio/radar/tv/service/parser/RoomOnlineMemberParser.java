/*
 * Extracts a member's uid and rank from JSON, where the rank is the "lvl" value inside a nested
 * "level" object. A missing or non-object "level" leaves the rank at its default, and a null input
 * gives null.
 */
package com.obvolio.radar.tv.service.parser;

import com.obvolio.radar.tv.service.featured.AnchorInfoHolder;
import com.obvolio.radar.tv.util.LogUtil;

import org.json.JSONObject;

public class RoomOnlineMemberParser {

    public static AnchorInfoHolder parse(JSONObject data) {
        AnchorInfoHolder holder = null;
        if (data != null) {
            holder = new AnchorInfoHolder();
            try {
                holder.setUid(data.optString("uid"));
                JSONObject levelJson = data.optJSONObject("level");
                if (levelJson != null) {
                    holder.setRank(levelJson.optInt("lvl"));
                }
                // The rank is logged even when "level" was absent, showing the holder's default.
                LogUtil.logInfo("RoomOnlineMemberParser", "lvl = " + holder.getRank());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return holder;
    }
}
