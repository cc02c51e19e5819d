/*
 * Holds the is-followed reply that FollowController posts under 347: a code, a state flag and a
 * second flag, each readable through its own getter.
 */
package com.obvolio.radar.tv.service.anchor.response;

public class RelationStateData {

    private int code;
    private boolean state;
    private boolean flag;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public boolean isState() {
        return state;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
