package com.obvolio.radar.tv.service.anchor.model;

import java.io.Serializable;

/**
 * A user's profile, also kept as App.sAppHelper for the signed-in user. UserInfoParser stores each
 * server field under the setter at the same position, so several properties hold something other
 * than their names say; the getters say what each one holds. Serializable so it travels in
 * intents.
 */
public class UserProfile implements Serializable {
    private String userId;
    private String avatarUrl;
    private String nickname;
    private String region;
    private String bio;
    private int level;
    private String tag;
    private String medal;
    private int fansCount;
    private int followCount;
    private int coins;
    private int exp;
    private int vip;
    private int verified;
    private int age;
    private String province;
    private int rank;
    private String ip;
    private String sessionKey;
    private String device;

    public String getUserId() {
        return userId;
    }

    /**
     * The uid.
     */
    public String getUid() {
        return userId;
    }

    /**
     * The uid, as the screens that key their saved flags by user read it.
     */
    public String isMainProcess() {
        return userId;
    }

    /**
     * The uid, which names the user's uploaded share image; the share image check asks for it by
     * uid.
     */
    public String getToken() {
        return userId;
    }

    /**
     * The uid, sent with each log report.
     */
    public String getReportInfo() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The user's name.
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * The name.
     */
    public String getName() {
        return avatarUrl;
    }

    /**
     * The name.
     */
    public String getNickName() {
        return avatarUrl;
    }

    /**
     * The name, which chat mentions of this user carry.
     */
    public String initAdjust() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * The user's birthday.
     */
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The user's country.
     */
    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    /**
     * The user's sex.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The user's image.
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The user's signature.
     */
    public String getMedal() {
        return medal;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    /**
     * The user's level.
     */
    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    /**
     * The user's experience.
     */
    public int getTotalExp() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    /**
     * The experience the user still needs for the next level.
     */
    public int getNextLevelGap() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    /**
     * The likes the user received.
     */
    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    /**
     * The number of users this user follows.
     */
    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * The number of followers.
     */
    public int getVerified() {
        return verified;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }

    /**
     * 1 when the current user follows this user.
     */
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * The user's location.
     */
    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * The user's star bucks.
     */
    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
