// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.chatroom.ChatRoomService): entering,
// leaving and sending to chat rooms, all in this process.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import org.json.JSONException;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the rooms the logged-in account is a member of.
 */
public class ChatRoomService {
    /**
     * Answered when the request cannot be made from here: no login, or not a member of the room.
     */
    private static final int CODE_LOCAL_FAILURE = 1000;

    private final Set<String> memberRooms = new HashSet<>();

    public AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
        if (NIMClient.getCurrentAccount() == null) {
            return AbortableFuture.failed(CODE_LOCAL_FAILURE);
        }
        memberRooms.add(data.getRoomId());
        return AbortableFuture.succeeded(new EnterChatRoomResultData(data.getRoomId()));
    }

    public void exitChatRoom(String roomId) {
        memberRooms.remove(roomId);
    }

    public void exitAllChatRooms() {
        memberRooms.clear();
    }

    /**
     * A member's message goes to the room in its sent form and reaches every observer of
     * received chat room messages.
     */
    public AbortableFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        if (!memberRooms.contains(message.getSessionId())) {
            return AbortableFuture.failed(CODE_LOCAL_FAILURE);
        }
        try {
            NIMClient.getService(ChatRoomServiceObserver.class).deliverMessage(message.toWire());
        } catch (JSONException e) {
            return AbortableFuture.raised(e);
        }
        return AbortableFuture.succeeded(null);
    }

    /**
     * A manager puts the account out of the room; when it is the account logged in here, its
     * membership ends and the kick-out observers hear of it.
     */
    public AbortableFuture<Void> kickMember(String roomId, String account) {
        if (!account.equals(NIMClient.getCurrentAccount()) || !memberRooms.remove(roomId)) {
            return AbortableFuture.failed(CODE_LOCAL_FAILURE);
        }
        NIMClient.getService(ChatRoomServiceObserver.class).deliverKickOut(
                new ChatRoomKickOutEvent(roomId, ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER));
        return AbortableFuture.succeeded(null);
    }
}
