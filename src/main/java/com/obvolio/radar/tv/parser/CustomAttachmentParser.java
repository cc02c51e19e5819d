/*
 * Builds custom chat attachments from JSON text through the IM SDK's attachment parser hook. The
 * type string selects a BaseAttachment subclass, and that object then reads the nested data object
 * itself.
 */
package com.obvolio.radar.tv.parser;

import com.obvolio.radar.tv.chatroom.attachment.BaseAttachment;
import com.obvolio.radar.tv.chatroom.attachment.TotalAddAttachment;
import com.obvolio.radar.tv.chatroom.attachment.UserLevelAttachment;
import com.obvolio.radar.tv.util.LogUtil;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONObject;

/**
 * 自定义消息附件解析器。
 */
public class CustomAttachmentParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        LogUtil.logDebug("debug_log", "CustomAttachParser---> parse()" + json);
        BaseAttachment attachment = null;
        try {
            JSONObject object = new JSONObject(json);
            // getString throws when type is missing; the catch below absorbs it and the method
            // returns null.
            String type = object.getString(KEY_TYPE);
            switch (type) {
                case "pay_coin":
                    // 累计金币
                    attachment = new TotalAddAttachment();
                    break;
                case "user_update":
                    // 用户等级
                    attachment = new UserLevelAttachment();
                    break;
                default:
                    break;
            }
            // Unknown types leave attachment null, which is returned without reading data.
            if (attachment != null) {
                attachment.parseJson(object.getJSONObject(KEY_DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If parseJson throws, the attachment already created is still returned, only partly
        // filled.
        return attachment;
    }
}
