// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver): the
// observers of received chat room messages and of kick-outs.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MsgService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatRoomServiceObserver {
    private final List<Observer<List<ChatRoomMessage>>> messageObservers = new ArrayList<>();
    private final List<Observer<ChatRoomKickOutEvent>> kickOutObservers = new ArrayList<>();

    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        if (register) {
            messageObservers.add(observer);
        } else {
            messageObservers.remove(observer);
        }
    }

    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        if (register) {
            kickOutObservers.add(observer);
        } else {
            kickOutObservers.remove(observer);
        }
    }

    /**
     * The member's observer gets the message when it arrives, rebuilt from its sent form.
     */
    static void deliverMessage(final String wire, final Observer<List<ChatRoomMessage>> observer) {
        NIMClient.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatRoomMessage message = ChatRoomMessage.fromWire(wire, NIMClient.getService(MsgService.class));
                    observer.onEvent(Collections.singletonList(message));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This device's receive observers get the message when it arrives.
     */
    void deliverMessage(final String wire) {
        deliverMessage(wire, new Observer<List<ChatRoomMessage>>() {
            @Override
            public void onEvent(List<ChatRoomMessage> messages) {
                for (Observer<List<ChatRoomMessage>> observer : new ArrayList<>(messageObservers)) {
                    observer.onEvent(messages);
                }
            }
        });
    }

    void deliverKickOut(final ChatRoomKickOutEvent event) {
        NIMClient.post(new Runnable() {
            @Override
            public void run() {
                for (Observer<ChatRoomKickOutEvent> observer : new ArrayList<>(kickOutObservers)) {
                    observer.onEvent(event);
                }
            }
        });
    }
}
