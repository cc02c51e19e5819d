/*
 * Checks that messages the logged-in user sends into a chat room reach another member's observer
 * and parse back into the app's models. NIMClient is set up as user 1001 with the app's custom
 * attachment parser. A second member, 1002, is registered in room-7 with an observer that gathers
 * what arrives, and the logged-in user enters room-7. Three messages then go out through send: a
 * text chat, a gift combo and a coin notice. After the main looper runs, the test reads them back
 * through ChatMessageParser, GiftListParser and the parsed attachment.
 */
package com.obvolio.radar.tv.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.obvolio.radar.tv.chatroom.attachment.ChatRoomMemberInfo;
import com.obvolio.radar.tv.chatroom.attachment.MemberListInfo;
import com.obvolio.radar.tv.chatroom.attachment.TotalAddAttachment;
import com.obvolio.radar.tv.chatroom.callback.EnterChatRoomCallback;
import com.obvolio.radar.tv.chatroom.callback.SendMessageCallback;
import com.obvolio.radar.tv.chatroom.constant.ImConstants;
import com.obvolio.radar.tv.parser.ChatMessageParser;
import com.obvolio.radar.tv.parser.CustomAttachmentParser;
import com.obvolio.radar.tv.parser.GiftListParser;
import com.obvolio.radar.tv.payload.UserMapBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatRoomMessagingTest {

    @Test
    public void chatTextGiftAndCoinNoticeSentToTheRoomArriveAtItsObserver() {
        NIMClient.init(RuntimeEnvironment.getApplication(), new LoginInfo("1001", "im-token"), new SDKOptions());
        // Registered before any message is sent, so the incoming coin notice at index 2 is turned
        // into a TotalAddAttachment rather than left unparsed.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachmentParser());
        final List<ChatRoomMessage> received = new ArrayList<>();
        // This observer is the only place messages land, so received must hold all three sends in
        // send order for the index-based checks below.
        ChatRoomService.enterFromAnotherDevice("room-7", "1002", new Observer<List<ChatRoomMessage>>() {
            @Override
            public void onEvent(List<ChatRoomMessage> messages) {
                received.addAll(messages);
            }
        });
        final List<String> enteredRooms = new ArrayList<>();
        NIMClient.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData("room-7"))
                .setCallback(new EnterChatRoomCallback(System.currentTimeMillis(), "room-7") {
                    @Override
                    public void handleEnterSuccess(EnterChatRoomResultData data) {
                        enteredRooms.add(data.getRoomId());
                    }
                });
        // Runs the enter callback posted to the main looper; without this enteredRooms is still
        // empty and get(0) throws.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("room-7", enteredRooms.get(0));

        // Built as PullStreamFragment.sendChatMessage and sendGiftComboMessage build them.
        Map<String, Object> chat = new HashMap<>();
        // ChatMessageParser reads this value back as the status, so the first message parses with
        // status 1 and the gift with status 4.
        chat.put("imMessageType", 1);
        chat.put(ImConstants.USER_TAG_INFO_KEY, UserMapBuilder.buildUser("1001", "Ann", 3));
        send(ChatRoomMessageBuilder.createChatRoomTextMessage("room-7", "hello"), chat, 1);
        Map<String, Object> giftRecord = new HashMap<>();
        giftRecord.put("time", "1500000000");
        giftRecord.put("lvl", 3);
        giftRecord.put("user_id", "1001");
        giftRecord.put("gift_id", "12");
        giftRecord.put("gift_name", "Rose");
        // The record's gift_id and lvl come back from GiftListParser as the member's room tag and
        // role, "12" and 3 below.
        giftRecord.put("buck", 900L);
        List<Object> giftMessages = new ArrayList<>();
        giftMessages.add(giftRecord);
        Map<String, Object> gift = new HashMap<>();
        gift.put("imMessageType", 4);
        gift.put(ImConstants.USER_TAG_INFO_KEY, UserMapBuilder.buildUser("1001", "Ann", 3));
        // Read back as the gift list total, 5400.
        gift.put("streamer_buck", 5400L);
        gift.put("giftMessages", giftMessages);
        send(ChatRoomMessageBuilder.createChatRoomTextMessage("room-7", "gift"), gift, 4);
        // The coin notice carries no remote extension. The registered parser turns its pay_coin
        // JSON, with total 150 and add 50, into a TotalAddAttachment whose getTotal is 150.
        send(ChatRoomMessageBuilder.createChatRoomCustomMessage("room-7", new MsgAttachment() {
            @Override
            public String toJson(boolean send) {
                return "{\"type\":\"pay_coin\",\"data\":{\"total\":150,\"add\":50}}";
            }
        }), null, 9);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, received.size());
        ChatRoomMemberInfo chatInfo = ChatMessageParser.parseChatMessage(received.get(0));
        assertEquals(1, chatInfo.getStatus());
        // The text body comes back through getSessionId, so "hello" here is the message text. The
        // nickname Ann comes from the user map in the extension.
        assertEquals("hello", chatInfo.getSessionId());
        assertEquals("Ann", chatInfo.getNickname());
        assertEquals(4, ChatMessageParser.parseChatMessage(received.get(1)).getStatus());
        MemberListInfo giftList = GiftListParser.parseGiftList(received.get(1));
        assertEquals(5400L, giftList.getTotal());
        assertEquals(1, giftList.getMembers().size());
        assertEquals("12", giftList.getMembers().get(0).getRoomTag());
        assertEquals(3, giftList.getMembers().get(0).getRole());
        assertTrue(received.get(2).getAttachment() instanceof TotalAddAttachment);
        assertEquals(150, ((TotalAddAttachment) received.get(2).getAttachment()).getTotal());
    }

    private static void send(ChatRoomMessage message, Map<String, Object> remoteExtension, int messageType) {
        // Set before sendMessage, since the extension is what carries the type and user map to the
        // receiving side; null is passed for the coin notice.
        message.setRemoteExtension(remoteExtension);
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                .setCallback(new SendMessageCallback(System.currentTimeMillis(), "room-7", messageType));
    }
}
