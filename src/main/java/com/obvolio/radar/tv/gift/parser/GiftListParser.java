/*
 * Turns the gift list reply, given as text or as a JSON object, into GiftListData, parsing each
 * element of "array" with GiftItemParser.
 */
package com.obvolio.radar.tv.gift.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.gift.data.GiftListData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftListParser {

    public static GiftListData parseGiftList(String data) {
        GiftListData giftListData = null;
        // Null, empty or unparsable text yields null, because the exception leaves giftListData
        // unset.
        if (!TextUtils.isEmpty(data)) {
            try {
                giftListData = parseGiftList(new JSONObject(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return giftListData;
    }

    public static GiftListData parseGiftList(JSONObject json) {
        GiftListData ds = null;
        if (json != null) {
            ds = new GiftListData();
            try {
                // refresh is read strictly: if it is missing or not a boolean, the exception skips
                // version and items, and a GiftListData with refresh false and null fields is
                // returned.
                ds.setRefresh(json.getBoolean("refresh"));
                ds.setVersion(json.optString("version"));
                JSONArray array = json.optJSONArray("array");
                if (array != null && array.length() > 0) {
                    List<GiftItemInfo> items = new ArrayList<GiftItemInfo>();
                    for (int i = 0; i < array.length(); i++) {
                        GiftItemInfo giftItemInfo = GiftItemParser.parseGiftItem(array.getJSONObject(i));
                        if (giftItemInfo != null) {
                            items.add(giftItemInfo);
                        }
                    }
                    // Items are set only after the whole loop, so one element that is not a JSON
                    // object leaves items null rather than partly filled.
                    ds.setItems(items);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ds;
    }
}
