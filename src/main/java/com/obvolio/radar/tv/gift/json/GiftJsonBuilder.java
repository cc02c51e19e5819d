package com.obvolio.radar.tv.gift.json;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the "gifts" value of the sendGift request from the gifts sent since the last report.
 */
public class GiftJsonBuilder {

    /**
     * One entry per gift id, in the order first sent, with how many were sent; e.g. gifts 3, 5, 3
     * give [{"gift_id":3,"quantity":2},{"gift_id":5,"quantity":1}].
     */
    public static String toJson(List<GiftItemInfo> gifts) {
        // LinkedHashMap keeps ids in the order they were first sent. A HashMap would reorder the
        // entries.
        Map<Integer, Integer> quantities = new LinkedHashMap<>();
        for (GiftItemInfo gift : gifts) {
            Integer quantity = quantities.get(gift.getId());
            // This counts by id only. Entries with the same id merge even if their other fields
            // differ.
            quantities.put(gift.getId(), quantity == null ? 1 : quantity + 1);
        }
        JSONArray array = new JSONArray();
        try {
            for (Map.Entry<Integer, Integer> entry : quantities.entrySet()) {
                JSONObject item = new JSONObject();
                item.put("gift_id", entry.getKey());
                item.put("quantity", entry.getValue());
                array.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty list gives "[]". Entries put before a JSONException are kept.
        return array.toString();
    }
}
