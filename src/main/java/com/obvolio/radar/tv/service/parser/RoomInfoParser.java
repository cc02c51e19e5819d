/*
 * Maps a room JSON object onto a FeaturedItem using only lenient getters, so missing keys become
 * empty strings or 0 instead of failing. Only a null input gives null.
 */
package com.obvolio.radar.tv.service.parser;

import com.obvolio.radar.tv.service.featured.FeaturedItem;

import org.json.JSONObject;

public class RoomInfoParser {

    public static FeaturedItem parse(JSONObject jsonObject) {
        FeaturedItem item = null;
        if (jsonObject != null) {
            item = new FeaturedItem();
            try {
                // optString also turns numeric values into text, so numeric ids and status are
                // stored as strings without any conversion here.
                item.setId(jsonObject.optString("id"));
                item.setImRoomId(jsonObject.optString("imRoomid"));
                item.setUid(jsonObject.optString("uid"));
                item.setName(jsonObject.optString("uname"));
                item.setSex(jsonObject.optInt("sex"));
                item.setCover(jsonObject.optString("picture"));
                // "broadcast" feeds the description, "state" the location, "userimg" the avatar
                // and "online_num" the viewer count. "live_date" is copied as well, which the
                // strict room detail parse does not read.
                item.setDescription(jsonObject.optString("broadcast"));
                item.setCountry(jsonObject.optString("country"));
                item.setLocation(jsonObject.optString("state"));
                item.setCity(jsonObject.optString("city"));
                item.setLiveStatus(jsonObject.optInt("live_status"));
                item.setPullUrl(jsonObject.optString("pull_url"));
                item.setPushUrl(jsonObject.optString("push_url"));
                item.setStatus(jsonObject.optString("status"));
                item.setFans(jsonObject.optInt("fans"));
                item.setAvatar(jsonObject.optString("userimg"));
                item.setSignature(jsonObject.optString("signature"));
                item.setViewerCount(jsonObject.optInt("online_num"));
                item.setLevel(jsonObject.optInt("level"));
                item.setLiveDate(jsonObject.optString("live_date"));
                item.setImRoomAdmin(jsonObject.optString("imRoomAdmin"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }
}
