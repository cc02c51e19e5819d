// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension):
// what a chat room message tells of its sender.
package com.netease.nimlib.sdk.chatroom.model;

import java.util.Map;

public class ChatRoomMessageExtension {

    /**
     * The sender extension is what a member gives when entering; EnterChatRoomData here takes
     * none, so there is none to carry.
     */
    public Map<String, Object> getSenderExtension() {
        return null;
    }
}
