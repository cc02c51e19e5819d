// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent):
// tells a member it was put out of a room.
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomKickOutEvent {

    public enum ChatRoomKickOutReason {
        KICK_OUT_BY_MANAGER
    }

    private final String roomId;
    private final ChatRoomKickOutReason reason;

    public ChatRoomKickOutEvent(String roomId, ChatRoomKickOutReason reason) {
        this.roomId = roomId;
        this.reason = reason;
    }

    public String getRoomId() {
        return roomId;
    }

    public ChatRoomKickOutReason getReason() {
        return reason;
    }
}
