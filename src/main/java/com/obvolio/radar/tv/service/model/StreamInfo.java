/*
 * Holds the stream details from a start-stream reply: push and pull addresses, rid, buck,
 * activeScore and broadcast notices, as filled in by StreamInfoParser.
 */
package com.obvolio.radar.tv.service.model;

import com.obvolio.radar.tv.chatroom.attachment.ExtraInfoAttachment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization needs every broadcast element to be serializable as well, or serializing a
 * filled list fails.
 */
public class StreamInfo implements Serializable {
    public String pushUrl;
    public String pullUrl;
    public String rid;
    /**
     * Stays 0 when the reply has no buck key, since the parser uses optInt.
     */
    public int buck;
    /**
     * StreamInfoParser leaves this null, never an empty list, when the broadcast array is missing
     * or empty, or when any element fails to parse.
     */
    public ArrayList<ExtraInfoAttachment> broadcast;
    /**
     * Filled in from active_score by the parser. There is no getter here, so it cannot be read
     * back through this class.
     */
    private long activeScore;

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public void setPullUrl(String pullUrl) {
        this.pullUrl = pullUrl;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getBuck() {
        return buck;
    }

    public void setBuck(int buck) {
        this.buck = buck;
    }

    public ArrayList<ExtraInfoAttachment> getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(ArrayList<ExtraInfoAttachment> broadcast) {
        this.broadcast = broadcast;
    }

    public void setActiveScore(long activeScore) {
        this.activeScore = activeScore;
    }
}
