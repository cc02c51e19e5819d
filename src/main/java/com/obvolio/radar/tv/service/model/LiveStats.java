package com.obvolio.radar.tv.service.model;

/**
 * Totals of one live as the end-of-live reply gives them, kept as strings exactly as received.
 * The end screens read the same four values under their own names.
 */
public class LiveStats {
    /**
     * The fields are filled through the setters and are null until then; nothing here parses or
     * converts them.
     */
    private String views;
    private String coins;
    private String like;
    private String streamTime;

    public String getViews() {
        return views;
    }

    /**
     * Alias of getViews for the end screens. Every getter below reads one of the four fields, so
     * renaming a field changes every alias.
     */
    public String getViewers() {
        return views;
    }

    public String getViewerCount() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getCoins() {
        return coins;
    }

    /**
     * The coins earned, shown as pearls.
     */
    public String getPearls() {
        return coins;
    }

    public String getIncome() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getLike() {
        return like;
    }

    /**
     * The likes, shown as lights.
     */
    public String getLights() {
        return like;
    }

    public String getLikeCount() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getStreamTime() {
        return streamTime;
    }

    public String getPushTime() {
        return streamTime;
    }

    public String getDuration() {
        return streamTime;
    }

    public void setStreamTime(String streamTime) {
        this.streamTime = streamTime;
    }
}
