package com.obvolio.radar.tv.service.anchor.model;

import java.io.Serializable;

/**
 * A user's profile, also kept as App.sAppHelper for the signed-in user. Serializable so it travels
 * in intents.
 */
public class UserProfile implements Serializable {
    /**
     * Every field is a String or an int, so the whole profile can be serialized into an intent. A
     * field of a non-serializable type would make that fail at runtime.
     */
    private String userId;
    private String name;
    /**
     * birthday, country, city and location are kept exactly as the server sent them. Nothing here
     * parses or checks them.
     */
    private String birthday;
    private String country;
    private String city;
    private int sex;
    private String avatarUrl;
    private String signature;
    private int level;
    private int exp;
    /**
     * This is the experience still missing, not the next level's total. For example, exp 80 with a
     * gap of 20 means the next level starts at 100.
     */
    private int nextLevelGap;
    private int likes;
    private int followingCount;
    private int followerCount;
    private int isFollow;
    private String location;
    /**
     * bucks is an int, so the balance cannot go above 2,147,483,647.
     */
    private int bucks;
    private String status;
    private String phone;
    private String loginId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The user's name, which chat mentions of this user carry.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The user's birthday.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * The user's country.
     */
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * The user's sex.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * The user's image.
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * The user's signature.
     */
    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * The user's level.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The user's experience.
     */
    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    /**
     * The experience the user still needs for the next level.
     */
    public int getNextLevelGap() {
        return nextLevelGap;
    }

    public void setNextLevelGap(int nextLevelGap) {
        this.nextLevelGap = nextLevelGap;
    }

    /**
     * The likes the user received.
     */
    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    /**
     * The number of users this user follows.
     */
    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    /**
     * The number of followers.
     */
    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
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
     * The user's location.
     */
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * The user's star bucks.
     */
    public int getBucks() {
        return bucks;
    }

    public void setBucks(int bucks) {
        this.bucks = bucks;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }
}
