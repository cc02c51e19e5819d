package com.obvolio.radar.tv.service.anchor.model;

/**
 * One anchor of a period ranking. PeriodRankParser stores each server field under the setter at the
 * same position, so the names of several properties differ from what they hold; the getters say
 * what each one holds.
 */
public class StreamInfoBean {
    private String streamId;
    private String title;
    private String address;
    private int status;
    private String extraInfo;
    private long startTime;
    private long endTime;
    private String flvUrl;
    private String hlsUrl;
    private long createTime;
    private String rtmpUrl;
    private String shareUrl;
    private String thumbUrl;
    private int fansCount;
    private String roomTag;
    private String roomNotice;
    private int followCount;
    private int giftCount;
    private String location;
    private String ownerName;
    private int rank;
    private int onlineCount;
    private int duration;
    private int maxLevel;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    /**
     * The anchor's uid.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // This receives the anchor's uid, not a title.
        this.title = title;
    }

    /**
     * The anchor's name.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        // This receives the anchor's name, not an address.
        this.address = address;
    }

    /**
     * The anchor's sex.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // This receives the anchor's sex, not a status.
        this.status = status;
    }

    public void setExtraInfo(String extraInfo) {
        // This receives the room picture, read back by getCoverUrl.
        this.extraInfo = extraInfo;
    }

    /**
     * The room picture, stored as extraInfo.
     */
    public String getCoverUrl() {
        return extraInfo;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFlvUrl(String flvUrl) {
        this.flvUrl = flvUrl;
    }

    public void setHlsUrl(String hlsUrl) {
        this.hlsUrl = hlsUrl;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * The live status, 1 while the anchor is live.
     */
    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        // This receives the live status, 1 while the anchor is live, not a fan count.
        this.fansCount = fansCount;
    }

    public void setRoomTag(String roomTag) {
        this.roomTag = roomTag;
    }

    /**
     * The pull url of the anchor's room.
     */
    public String getRoomNotice() {
        return roomNotice;
    }

    public void setRoomNotice(String roomNotice) {
        // This receives the pull url of the room, not a notice.
        this.roomNotice = roomNotice;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    /**
     * The anchor's image.
     */
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        // This receives the anchor's image, not a location.
        this.location = location;
    }

    /**
     * The anchor's signature.
     */
    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        // This receives the anchor's signature, not an owner name.
        this.ownerName = ownerName;
    }

    /**
     * The online count of the anchor's room.
     */
    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        // This receives the room's online count, not a rank.
        this.rank = rank;
    }

    /**
     * The anchor's level.
     */
    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        // This receives the anchor's level, not an online count.
        this.onlineCount = onlineCount;
    }

    /**
     * The anchor's score in this ranking.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        // This receives the anchor's score, not a duration.
        this.duration = duration;
    }

    /**
     * 1 when the current user follows the anchor.
     */
    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        // This receives the follow flag, 1 when followed, not a level.
        this.maxLevel = maxLevel;
    }
}
