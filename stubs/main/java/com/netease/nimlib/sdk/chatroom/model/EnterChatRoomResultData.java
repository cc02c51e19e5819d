// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData):
// the room a member has entered.
package com.netease.nimlib.sdk.chatroom.model;

public class EnterChatRoomResultData {
    private final String roomId;

    public EnterChatRoomResultData(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
