// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.attachment.MsgAttachment): the
// content of a custom message, sent as the JSON it gives.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
