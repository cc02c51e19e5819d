// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.chatroom.ChatRoomService): entering,
// leaving and sending to chat rooms, all in this process.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import org.json.JSONException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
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

    /**
     * The members who are in a room from another device, by room and account, with what receives
     * the room's messages there.
     */
    private static final Map<String, Map<String, Observer<List<ChatRoomMessage>>>> otherDevices = new HashMap<>();

    /**
     * An account on another device enters the room: from then on it receives the messages that
     * the room's other members send, and may send with sendFromAnotherDevice.
     */
    public static synchronized void enterFromAnotherDevice(String roomId, String account, Observer<List<ChatRoomMessage>> observer) {
        if (!otherDevices.containsKey(roomId)) {
            otherDevices.put(roomId, new HashMap<String, Observer<List<ChatRoomMessage>>>());
        }
        otherDevices.get(roomId).put(account, observer);
    }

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
     * A member's message goes to the room in its sent form and reaches the room's other members,
     * not the sender's own observers.
     */
    public AbortableFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        // resend is ignored; the SDK uses it to resend a message that failed before.
        if (!memberRooms.contains(message.getSessionId())) {
            return AbortableFuture.failed(CODE_LOCAL_FAILURE);
        }
        return pass(message, NIMClient.getCurrentAccount(), false);
    }

    /**
     * The account that entered the room from another device sends to it; this device's account
     * receives it while it is in the room.
     */
    public static void sendFromAnotherDevice(String account, ChatRoomMessage message) {
        synchronized (ChatRoomService.class) {
            Map<String, Observer<List<ChatRoomMessage>>> members = otherDevices.get(message.getSessionId());
            if (members == null || !members.containsKey(account)) {
                return;
            }
        }
        ChatRoomService here = NIMClient.getService(ChatRoomService.class);
        pass(message, account, here != null && here.memberRooms.contains(message.getSessionId()));
    }

    /**
     * As the IM server passes a message on: to the other devices' members but the sender, and to
     * this device's receive observers when asked.
     */
    private static AbortableFuture<Void> pass(ChatRoomMessage message, String sender, boolean toThisDevice) {
        try {
            String wire = message.toWire();
            synchronized (ChatRoomService.class) {
                Map<String, Observer<List<ChatRoomMessage>>> members = otherDevices.get(message.getSessionId());
                if (members != null) {
                    for (Map.Entry<String, Observer<List<ChatRoomMessage>>> member : members.entrySet()) {
                        if (!member.getKey().equals(sender)) {
                            ChatRoomServiceObserver.deliverMessage(wire, member.getValue());
                        }
                    }
                }
            }
            if (toThisDevice) {
                NIMClient.getService(ChatRoomServiceObserver.class).deliverMessage(wire);
            }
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
        // Only this device's own account can be put out; the SDK lets a manager put out any
        // member.
        if (!account.equals(NIMClient.getCurrentAccount()) || !memberRooms.remove(roomId)) {
            return AbortableFuture.failed(CODE_LOCAL_FAILURE);
        }
        NIMClient.getService(ChatRoomServiceObserver.class).deliverKickOut(
                new ChatRoomKickOutEvent(roomId, ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER));
        return AbortableFuture.succeeded(null);
    }
}
