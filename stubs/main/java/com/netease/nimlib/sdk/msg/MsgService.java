// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.MsgService): keeps the custom
// attachment parser App registers.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class MsgService {
    private MsgAttachmentParser attachmentParser;

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        attachmentParser = parser;
    }

    /**
     * Received custom messages go through the registered parser; without one they carry no
     * attachment.
     */
    public MsgAttachment parseAttachment(String json) {
        return attachmentParser != null ? attachmentParser.parse(json) : null;
    }
}
