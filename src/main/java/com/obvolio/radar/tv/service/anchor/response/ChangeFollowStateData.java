/*
 * Holds the follow-change reply that FollowController's follow and unfollow listeners forward as
 * the message obj. Only state has a getter; code, message and data are set but can be read back
 * only through toString.
 */
package com.obvolio.radar.tv.service.anchor.response;

public class ChangeFollowStateData {

    private int code;
    private boolean state;
    private String message;
    private String data;

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ChangeFollowStateData{" +
                "code=" + code +
                ", state=" + state +
                ", message='" + message + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
