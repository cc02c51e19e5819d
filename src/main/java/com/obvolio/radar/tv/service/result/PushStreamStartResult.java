/*
 * Outcome of starting a stream: server code, state flag, message, and the StreamInfo. The
 * StreamInfo stays null unless state was true and code was 200.
 */
package com.obvolio.radar.tv.service.result;

import com.obvolio.radar.tv.service.model.StreamInfo;

public class PushStreamStartResult {
    private int code;
    private boolean state;
    private StreamInfo streamInfo;
    /**
     * StartResultParser sets this to the empty string when the reply has no message key.
     */
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public StreamInfo getStreamInfo() {
        return streamInfo;
    }

    public void setStreamInfo(StreamInfo streamInfo) {
        this.streamInfo = streamInfo;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
