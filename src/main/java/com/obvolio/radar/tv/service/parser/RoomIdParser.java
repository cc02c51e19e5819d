/*
 * Reads the "imRoomid" and "rid" strings of a room into an ImRoomIdData. Text is parsed first, and
 * blank or malformed text gives null.
 */
package com.obvolio.radar.tv.service.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.featured.ImRoomIdData;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomIdParser {

    public static ImRoomIdData parse(String json) {
        ImRoomIdData idData = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                idData = parse(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return idData;
    }

    /**
     * Unlike the string overload, this one has no null check. The object is created before the
     * reads, so a missing "imRoomid" returns an object with neither id set.
     */
    public static ImRoomIdData parse(JSONObject jsonObject) {
        ImRoomIdData idData = new ImRoomIdData();
        try {
            idData.setImRoomId(jsonObject.getString("imRoomid"));
            idData.setRoomId(jsonObject.getString("rid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return idData;
    }
}
