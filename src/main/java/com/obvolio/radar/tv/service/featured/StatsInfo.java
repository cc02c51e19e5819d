package com.obvolio.radar.tv.service.featured;

/**
 * Reply to a room online report: when to report next, the online count and the room's state. The
 * pushing and the watching screens read the same values under their own names.
 */
public class StatsInfo {
    private int takttime;
    private int online;
    private int watch;
    private int open;
    private int type;

    /**
     * The interval until the next online report, takttime.
     */
    public int getUpdateInterval() {
        return takttime;
    }

    /**
     * This reads the same takttime as getUpdateInterval, so one setTakttime paces both screens.
     */
    public int getRefreshInterval() {
        return takttime;
    }

    public void setTakttime(int takttime) {
        this.takttime = takttime;
    }

    public int getOnlineCount() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    /**
     * The anchor's level, which the reply to a watcher's report carries as watch.
     */
    public int getAnchorLevel() {
        return watch;
    }

    public void setWatch(int watch) {
        this.watch = watch;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    /**
     * The room's state, type: 0 asks the anchor to reconnect, 2 and 3 end the live.
     */
    public int getStatus() {
        // A reply without type leaves it at 0. Under the rule above, that asks the anchor to
        // reconnect.
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
