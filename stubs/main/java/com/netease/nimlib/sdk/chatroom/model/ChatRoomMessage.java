// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage): a chat
// room message; it travels to the room as JSON, as it would over the wire.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatRoomMessage implements IMMessage {
    private final String sessionId;
    private final MsgTypeEnum msgType;
    private final String content;
    private final MsgAttachment attachment;
    private Map<String, Object> remoteExtension;
    private final ChatRoomMessageExtension chatRoomMessageExtension = new ChatRoomMessageExtension();

    public ChatRoomMessage(String sessionId, MsgTypeEnum msgType, String content, MsgAttachment attachment) {
        this.sessionId = sessionId;
        this.msgType = msgType;
        this.content = content;
        this.attachment = attachment;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return chatRoomMessageExtension;
    }

    /**
     * The form the message is sent in: the attachment as its own JSON, the remote extension as a
     * JSON object.
     */
    public String toWire() throws JSONException {
        JSONObject wire = new JSONObject();
        wire.put("sessionId", sessionId);
        wire.put("msgType", msgType.name());
        wire.put("content", content);
        if (attachment != null) {
            wire.put("attachment", attachment.toJson(true));
        }
        if (remoteExtension != null) {
            wire.put("remoteExtension", new JSONObject(remoteExtension));
        }
        return wire.toString();
    }

    /**
     * Rebuilds a received message, its attachment read by the registered parser; numbers come back as JSON gives them (Integer when they fit,
     * else Long or Double), objects as maps and arrays as lists.
     */
    public static ChatRoomMessage fromWire(String wireText, MsgService msgService) throws JSONException {
        JSONObject wire = new JSONObject(wireText);
        MsgTypeEnum msgType = MsgTypeEnum.valueOf(wire.getString("msgType"));
        String attachmentJson = wire.optString("attachment", null);
        MsgAttachment attachment = attachmentJson != null ? msgService.parseAttachment(attachmentJson) : null;
        ChatRoomMessage message = new ChatRoomMessage(wire.getString("sessionId"), msgType, wire.optString("content", null), attachment);
        JSONObject remoteExtension = wire.optJSONObject("remoteExtension");
        if (remoteExtension != null) {
            message.setRemoteExtension(toMap(remoteExtension));
        }
        return message;
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toJava(object.get(key)));
        }
        return map;
    }

    private static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
