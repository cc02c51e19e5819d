// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser):
// turns the JSON of a received custom message back into an attachment.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String json);
}
