/*
 * Builds a StreamInfo from the data object of a start-stream reply. This includes a list of
 * notices, each one parsed by NoticeParser.
 */
package com.obvolio.radar.tv.service.parser3;

import com.obvolio.radar.tv.chatroom.attachment.ExtraInfoAttachment;
import com.obvolio.radar.tv.parser.NoticeParser;
import com.obvolio.radar.tv.service.model.StreamInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StreamInfoParser {
    public static StreamInfo parse(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        StreamInfo info = new StreamInfo();
        try {
            // optString, optInt and optLong put in the empty string or 0 for missing keys, so
            // these lines do not throw.
            info.setPullUrl(jsonObj.optString("pullUrl"));
            info.setPushUrl(jsonObj.optString("pushUrl"));
            info.setRid(jsonObj.optString("rid"));
            info.setBuck(jsonObj.optInt("buck"));
            info.setActiveScore(jsonObj.optLong("active_score"));
            JSONArray data = jsonObj.optJSONArray("broadcast");
            // A missing or empty broadcast array leaves broadcast null. If any element is not an
            // object, getJSONObject throws and the whole list is lost, because setBroadcast runs
            // only after the loop. The scalar fields set above are kept.
            if (data != null && data.length() > 0) {
                ArrayList<ExtraInfoAttachment> list = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    ExtraInfoAttachment attachment = NoticeParser.parseNotice(obj);
                    list.add(attachment);
                }
                info.setBroadcast(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
