/*
 * Expands a gift-batch IM message into a MemberListInfo holding one ChatRoomMemberInfo per gift.
 * The streamer's buck total and activity score are read from the remote extension first, and only
 * then must imMessageType be 4 before the giftMessages list is walked. Each gift map is copied
 * into reused member fields and logged. The list is attached before any check, so callers always
 * get a non-null result, with a member list that may be empty.
 */
package com.obvolio.radar.tv.parser;

import com.obvolio.radar.tv.chatroom.attachment.ChatRoomMemberInfo;
import com.obvolio.radar.tv.chatroom.attachment.MemberListInfo;
import com.obvolio.radar.tv.util.LogUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Map;

public class GiftListParser {

    public static MemberListInfo parseGiftList(IMMessage message) {
        MemberListInfo memberListInfo = new MemberListInfo();
        ArrayList<ChatRoomMemberInfo> memberInfoArray = new ArrayList<>();
        memberListInfo.setMembers(memberInfoArray);

        Map<String, Object> map = message.getRemoteExtension();
        if (map == null || map.size() <= 0) {
            return memberListInfo;
        }

        Object buckTotalObj = map.get("streamer_buck");
        // A total that is missing or is neither Long nor Integer stops parsing here, so no gifts
        // are read even for a type 4 message.
        if (buckTotalObj == null || !(buckTotalObj instanceof Long || buckTotalObj instanceof Integer)) {
            return memberListInfo;
        }
        if (buckTotalObj instanceof Long) {
            memberListInfo.setTotal((long) buckTotalObj);
        }
        // Each box type needs its own unboxing cast, because casting an Integer object to long
        // throws ClassCastException; that is why the two cases are tested separately.
        if (buckTotalObj instanceof Integer) {
            memberListInfo.setTotal((int) buckTotalObj);
        }

        Object streamerActivityScore = map.get("streamerActivityScore");
        // The activity score is optional and goes into nextCursor; values of other types are
        // skipped without stopping the parse.
        if (streamerActivityScore != null) {
            if (streamerActivityScore instanceof Long) {
                memberListInfo.setNextCursor((long) streamerActivityScore);
            }
            if (streamerActivityScore instanceof Integer) {
                memberListInfo.setNextCursor((int) streamerActivityScore);
            }
        }

        Object messageObj = map.get("imMessageType");
        if (messageObj == null || !(messageObj instanceof Integer)) {
            return memberListInfo;
        }
        int messageType = (int) messageObj;
        if (messageType != 4) {
            return memberListInfo;
        }
        try {
            // A missing list makes size() throw; the catch then leaves the member list empty.
            ArrayList giftMessages = (ArrayList) map.get("giftMessages");

            for (int i = 0; i < giftMessages.size(); i++) {
                Map giftMessageMap = (Map) giftMessages.get(i);
                ChatRoomMemberInfo memberInfo = new ChatRoomMemberInfo();
                memberInfo.setStatus(messageType);
                memberInfo.setSessionId(message.getContent());

                //expireTime字段复用为时间
                String giftCreateTime = (String) giftMessageMap.get("time");
                // time must be a numeric String: "42" becomes 42L, while a non-numeric string
                // throws NumberFormatException.
                memberInfo.setExpireTime(Long.parseLong(giftCreateTime));
                //role字段复用为等级
                int role = (int) giftMessageMap.get("lvl");
                memberInfo.setRole(role);

                String userId = (String) giftMessageMap.get("user_id");
                memberInfo.setUserId(userId);

                String userName = (String) giftMessageMap.get("user_name");
                memberInfo.setNickname(userName);
                //avatar字段复用为用户头像
                String userImage = (String) giftMessageMap.get("user_image");
                memberInfo.setAvatar(userImage);
                //roomTag字段复用为礼物的ID
                String giftId = (String) giftMessageMap.get("gift_id");
                memberInfo.setRoomTag(giftId);
                //ext字段复用为礼物的名称
                String giftName = (String) giftMessageMap.get("gift_name");
                memberInfo.setExt(giftName);
                //combo
                String combo = (String) giftMessageMap.get("combo");
                memberInfo.setIcon(combo);
                //quantity
                String quantity = (String) giftMessageMap.get("quantity");
                memberInfo.setCover(quantity);
                //buck
                long buck = ((Number) giftMessageMap.get("buck")).longValue();
                memberInfo.setCreateTime(buck);

                String title = (String) giftMessageMap.get("giftText");
                memberInfo.setTitle(title);

                String msg = "user_id = " + userId + ",user_name = " + userName
                        + ",gift_id = " + giftId + ",gift_name = " + giftName
                        + ",combo = " + combo + ",quantity = " + quantity
                        + ",buck = " + buck + ",giftText = " + title
                        + ",user_image = " + userImage;
                LogUtil.logInfo("GiftMessageParser", msg);

                // A failure on any entry ends the loop, but entries added before it stay in the
                // returned list.
                memberInfoArray.add(memberInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return memberListInfo;
    }
}
