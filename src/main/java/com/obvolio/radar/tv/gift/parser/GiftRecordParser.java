/*
 * Maps one gift record JSON object onto a GiftRecord, returning null for a null object.
 */
package com.obvolio.radar.tv.gift.parser;

import com.obvolio.radar.tv.gift.data.GiftRecord;

import org.json.JSONObject;

public class GiftRecordParser {

    public static GiftRecord parseGiftRecord(JSONObject json) {
        GiftRecord record = null;
        if (json != null) {
            record = new GiftRecord();
            try {
                record.setGiftId(json.optInt("gift_id"));
                record.setGiftName(json.optString("gift_name"));
                record.setQuantity(json.optInt("quantity"));
                record.setTime(json.optString("time"));
                record.setCombo(json.optString("combo"));
                // Missing keys take the opt defaults, 0 or an empty string, so a non-null object
                // always yields a record.
                record.setComboNum(json.optInt("combo_num"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return record;
    }

}
