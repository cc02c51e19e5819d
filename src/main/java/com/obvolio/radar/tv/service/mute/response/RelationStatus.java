package com.obvolio.radar.tv.service.mute.response;

/**
 * Relation lookup result; only the blocked flag can be read back.
 */
public class RelationStatus {

    private int count;
    private int value;
    private boolean blocked;

    /**
     * set value
     *
     * @param value
     */
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * set count
     *
     * @param count
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * @return the blocked
     */
    public boolean isBlocked() {
        return blocked;
    }

    /**
     * @param blocked the blocked to set
     */
    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
}
