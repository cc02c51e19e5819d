/*
 * Base for chat room attachments: parseJson passes non-null JSON to the subclass's parseFields, so
 * a null payload leaves every field at its default.
 */
package com.obvolio.radar.tv.chatroom.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONObject;

public abstract class BaseAttachment implements MsgAttachment {

    protected abstract void parseFields(JSONObject data);

    public void parseJson(JSONObject content) {
        if (content != null) {
            parseFields(content);
        }
    }

    @Override
    public String toJson(boolean send) {
        return null;
    }

}
