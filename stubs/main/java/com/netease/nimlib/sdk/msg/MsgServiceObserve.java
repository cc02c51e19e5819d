// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.MsgServiceObserve): the observers of
// received one-to-one messages.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Nothing in this process sends one-to-one messages; the server's notices to the account arrive
 * here through receiveFromServer.
 */
public class MsgServiceObserve {
    private final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        if (register) {
            receiveObservers.add(observer);
        } else {
            receiveObservers.remove(observer);
        }
    }

    /**
     * A custom one-to-one message that the app's server sends to an account, as the IM service
     * delivers it: on the main thread, when that account is the one logged in here, each observer
     * of received messages gets it, its attachment read by the registered parser.
     */
    public static void receiveFromServer(final String account, final String attachmentJson) {
        NIMClient.post(new Runnable() {
            @Override
            public void run() {
                if (!account.equals(NIMClient.getCurrentAccount())) {
                    return;
                }
                MsgAttachment attachment = NIMClient.getService(MsgService.class).parseAttachment(attachmentJson);
                List<IMMessage> messages = Collections.<IMMessage>singletonList(new ServerMessage(attachment));
                for (Observer<List<IMMessage>> observer : new ArrayList<>(NIMClient.getService(MsgServiceObserve.class).receiveObservers)) {
                    observer.onEvent(messages);
                }
            }
        });
    }

    /** A custom message from the server's account. */
    private static class ServerMessage implements IMMessage {
        private final MsgAttachment attachment;
        private Map<String, Object> remoteExtension;

        ServerMessage(MsgAttachment attachment) {
            this.attachment = attachment;
        }

        @Override
        public String getSessionId() {
            // Every server notice has session "server"; in the SDK a one-to-one session is the
            // sender's account.
            return "server";
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return MsgTypeEnum.custom;
        }

        @Override
        public String getContent() {
            return null;
        }

        @Override
        public MsgAttachment getAttachment() {
            return attachment;
        }

        @Override
        public Map<String, Object> getRemoteExtension() {
            return remoteExtension;
        }

        @Override
        public void setRemoteExtension(Map<String, Object> remoteExtension) {
            this.remoteExtension = remoteExtension;
        }
    }
}
