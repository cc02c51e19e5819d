/*
 * Mutable holder for stream statistics and details about the anchor. Every field starts null, or 0
 * for rank, until its setter is called. No method validates or converts any value.
 */
package com.obvolio.radar.tv.service.model;

public class StreamStats {
    /**
     * Views, coins, stream time and likes are plain strings, so no numeric parsing or range checks
     * happen on them here.
     */
    private String views;
    private String coins;
    private String streamTime;
    private String like;
    /**
     * The only numeric field. It is 0 until setRank is called.
     */
    private int rank;
    private String info;
    private String detail;
    private String remark;

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getStreamTime() {
        return streamTime;
    }

    public void setStreamTime(String streamTime) {
        this.streamTime = streamTime;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    /**
     * The anchor's level.
     */
    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * The anchor's uid.
     */
    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * The anchor's name.
     */
    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * The anchor's image.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
