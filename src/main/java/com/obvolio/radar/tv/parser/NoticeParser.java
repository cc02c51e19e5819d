/*
 * Maps a notice JSON object onto an ExtraInfoAttachment, storing the title and content text and
 * their colours in reused fields, with a fixed count of 100.
 */
package com.obvolio.radar.tv.parser;

import com.obvolio.radar.tv.chatroom.attachment.ExtraInfoAttachment;

import org.json.JSONObject;

public class NoticeParser {

    public static ExtraInfoAttachment parseNotice(JSONObject context) {
        if (context == null) {
            return null;
        }
        ExtraInfoAttachment extraInfoAttachment = new ExtraInfoAttachment();
        try {
            // getString throws on the first missing key; the setters after it are skipped, but the
            // partly filled attachment is still returned.
            extraInfoAttachment.setNickname(context.getString("title"));
            extraInfoAttachment.setAvatar(context.getString("title_color"));
            extraInfoAttachment.setIcon(context.getString("content"));
            extraInfoAttachment.setExtra(context.getString("content_color"));
            extraInfoAttachment.setCount(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extraInfoAttachment;
    }
}
