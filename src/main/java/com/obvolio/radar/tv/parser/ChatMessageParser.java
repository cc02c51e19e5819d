/*
 * Turns one chat-room IM message into a ChatRoomMemberInfo, copying the message content as its
 * session id and reading the rest from the message's remote extension map. The integer under
 * imMessageType is stored as the status and picks which extra keys are read: 4 for a single gift,
 * 3 for a streamer id, 12 for a text subtype and gift id. Sender details then come from a nested
 * user tag map whose uid, uname and ulevel keys match the ones UserMapBuilder writes. Missing or
 * mistyped extension data does not throw out of the method; the object comes back with whatever
 * fields were filled so far.
 */
package com.obvolio.radar.tv.parser;

import com.obvolio.radar.tv.chatroom.attachment.ChatRoomMemberInfo;
import com.obvolio.radar.tv.chatroom.constant.ImConstants;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

public class ChatMessageParser {

    public static ChatRoomMemberInfo parseChatMessage(IMMessage message) {
        ChatRoomMemberInfo chatRoomMemberInfo = new ChatRoomMemberInfo();
        chatRoomMemberInfo.setSessionId(message.getContent());

        Map<String, Object> map = message.getRemoteExtension();
        // An absent or empty extension yields an object holding only the session id.
        if (map == null || map.size() <= 0) {
            return chatRoomMemberInfo;
        }
        Object messageObj = map.get("imMessageType");
        // instanceof already rejects null, so a missing type and a non-Integer type both return
        // early, before status is set.
        if (messageObj == null || !(messageObj instanceof Integer)) {
            return chatRoomMemberInfo;
        }
        int messageType = (int) messageObj;
        chatRoomMemberInfo.setStatus(messageType);
        try {
            // Gift fields go into reused slots: gift id in roomTag, name in ext, combo in icon,
            // quantity in cover, buck in createTime and gift text in title.
            if (messageType == 4) {
                Object giftJsonObj = map.get("giftMessages");
                if (giftJsonObj != null && giftJsonObj instanceof Map) {
                    Map giftMap = (Map) giftJsonObj;
                    chatRoomMemberInfo.setAvatar((String) giftMap.get("user_image"));

                    chatRoomMemberInfo.setRoomTag((String) giftMap.get("gift_id"));
                    chatRoomMemberInfo.setExt((String) giftMap.get("gift_name"));
                    chatRoomMemberInfo.setIcon((String) giftMap.get("combo"));
                    chatRoomMemberInfo.setCover((String) giftMap.get("quantity"));

                    // buck may arrive as Integer or Long; any numeric value is read as long.
                    long buck = ((Number) giftMap.get("buck")).longValue();
                    chatRoomMemberInfo.setCreateTime(buck);

                    chatRoomMemberInfo.setTitle((String) giftMap.get("giftText"));
                }
            } else if (messageType == 3) {
                Object otherUserIdObj = map.get("streamerId");
                String otherUserIdString = "";
                // A String id is kept as is and an Integer is turned into text, so 1024 becomes
                // "1024"; any other type, such as Long, leaves the empty string.
                if (otherUserIdObj instanceof String) {
                    otherUserIdString = (String) otherUserIdObj;
                }

                if (otherUserIdObj instanceof Integer) {
                    otherUserIdString = otherUserIdObj + "";
                }
                chatRoomMemberInfo.setOtherUserId(otherUserIdString);

            } else if (messageType == 12) {
                Object messageTypeObj = map.get("messageTextType");
                if (messageTypeObj != null && messageTypeObj instanceof Integer) {
                    chatRoomMemberInfo.setSort((int) messageTypeObj);
                }
                Object giftIdObj = map.get("gift_id");
                if (giftIdObj instanceof String) {
                    chatRoomMemberInfo.setRoomTag((String) giftIdObj);
                }
            }
        } catch (Exception e) {
            // Catching here means a bad cast in the type-specific block still lets the user tag
            // parsing below run.
            e.printStackTrace();
        }

        Object userTagInfoObj = map.get(ImConstants.USER_TAG_INFO_KEY);
        if (userTagInfoObj == null || !(userTagInfoObj instanceof Map)) {
            return chatRoomMemberInfo;
        }
        Map userTagInfoMap = (Map) userTagInfoObj;
        try {
            Object userIdObj = userTagInfoMap.get("uid");
            if (userIdObj instanceof String) {
                chatRoomMemberInfo.setUserId((String) userIdObj);
            }
            Object nicknameObj = userTagInfoMap.get("uname");
            if (nicknameObj instanceof String) {
                chatRoomMemberInfo.setNickname((String) nicknameObj);
            }
            Object levelObj = userTagInfoMap.get("ulevel");
            // Only an Integer level is copied, into role; a Long or String level leaves role
            // untouched.
            if (levelObj instanceof Integer) {
                chatRoomMemberInfo.setRole((int) levelObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chatRoomMemberInfo;
    }
}
