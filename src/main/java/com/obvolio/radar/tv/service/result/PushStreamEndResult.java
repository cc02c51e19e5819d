/*
 * Outcome of ending a stream: server code, state flag, message, and the statistics parsed from
 * data. The statistics stay null unless code was 200 and state was true.
 */
package com.obvolio.radar.tv.service.result;

import com.obvolio.radar.tv.service.model.LiveStats;

public class PushStreamEndResult {
    public int code;
    public boolean state;
    public LiveStats streamInfo;
    public String message;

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

    public LiveStats getStreamInfo() {
        return streamInfo;
    }

    public void setStreamInfo(LiveStats streamInfo) {
        this.streamInfo = streamInfo;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Statistics are printed through their own toString, or as null when none were parsed.
        return "code :" + code +
                ",state :"+ state +
                ",message :" + message +
                ",endPushStreamInfo :" + streamInfo;
    }

}
