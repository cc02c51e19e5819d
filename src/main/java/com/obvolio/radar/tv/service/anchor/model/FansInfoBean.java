package com.obvolio.radar.tv.service.anchor.model;

import com.obvolio.radar.tv.service.featured.FeaturedItem;

/**
 * One user of a fans or follow list, with the level block and, when the user is an anchor, the
 * anchor's room.
 */
public class FansInfoBean {
    private String uid;
    private String userImg;
    private String name;
    private String signature;
    private int sex;
    private int isFollow;
    private int lvl;
    private int exp;
    private int levelExp;
    private int nextExp;
    private int nextCoin;
    /**
     * Anchor data lives only in userInfo. Code that opens a room must check userInfo for null
     * first.
     */
    private FeaturedItem userInfo;

    /**
     * Several fields have two getters, one for each list that reads them. Each pair reads the same
     * field, so one setter changes both.
     */
    public String getUid() {
        return uid;
    }

    /**
     * The uid, as the favorites list reads it.
     */
    public String getUserId() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserImg() {
        return userImg;
    }

    /**
     * The user image, as the favorites list reads it.
     */
    public String getAvatar() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getName() {
        return name;
    }

    /**
     * The name, as the favorites list reads it.
     */
    public String getNickname() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * 1 when the current user follows this user.
     */
    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    /**
     * The follow flag, as the favorites list reads and toggles it.
     */
    public int getFollowState() {
        return isFollow;
    }

    /**
     * This sets isFollow itself, so a toggle from the favorites list also shows through
     * getIsFollow.
     */
    public void setFollowState(int followState) {
        this.isFollow = followState;
    }

    public int getLvl() {
        return lvl;
    }

    /**
     * The level, as the favorites list reads it.
     */
    public int getLevel() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setLevelExp(int levelExp) {
        this.levelExp = levelExp;
    }

    public void setNextExp(int nextExp) {
        this.nextExp = nextExp;
    }

    public void setNextCoin(int nextCoin) {
        this.nextCoin = nextCoin;
    }

    /**
     * The anchor's room, or null when the reply had no anchorinfo object.
     */
    public FeaturedItem getUserInfo() {
        return userInfo;
    }

    /**
     * The anchor's room, as the favorites list reads it.
     */
    public FeaturedItem getFeaturedItem() {
        return userInfo;
    }

    public void setUserInfo(FeaturedItem userInfo) {
        this.userInfo = userInfo;
    }
}
