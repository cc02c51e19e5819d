/*
 * Maps one gift JSON object onto a GiftItemInfo, key by key.
 */
package com.obvolio.radar.tv.gift.parser;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;

import org.json.JSONObject;

public class GiftItemParser {

    public static GiftItemInfo parseGiftItem(JSONObject json) {
        GiftItemInfo item = null;
        // A null object yields null. Any missing key falls back to the opt default, 0 for numbers
        // and an empty string for text, so an object with none of these keys still gives an item.
        if (json != null) {
            item = new GiftItemInfo();
            try {
                item.setId(json.optInt("id"));
                item.setName(json.optString("name"));
                item.setPrice(json.optInt("price"));
                item.setExp(json.optInt("exp"));
                item.setType(json.optInt("type"));
                item.setIcon(json.optString("icon"));
                item.setMsg_icon(json.optString("msg_icon"));
                item.setImage(json.optString("image"));
                item.setMessage(json.optString("message"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }
}
