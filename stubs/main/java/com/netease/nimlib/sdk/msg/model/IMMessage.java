// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.model.IMMessage): a message as the
// app's parsers and observers read it.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.Map;

public interface IMMessage {
    String getSessionId();

    MsgTypeEnum getMsgType();

    String getContent();

    MsgAttachment getAttachment();

    Map<String, Object> getRemoteExtension();

    void setRemoteExtension(Map<String, Object> remoteExtension);
}
