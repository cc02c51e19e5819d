/*
 * Pairs a chat room message with a timestamp that the caller supplies through setTimestamp; the
 * class declares Serializable, and the timestamp stays 0 until it is set.
 */
package com.obvolio.radar.tv.chatroom.attachment;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.io.Serializable;

public class ChatRoomMessageWrapper implements Serializable{
    private ChatRoomMessage message;
    private long timestamp;


    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ChatRoomMessage getMessage() {
        return message;
    }

    public void setMessage(ChatRoomMessage message) {
        this.message = message;
    }
}
