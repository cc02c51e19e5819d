/*
 * Plain holder for a user's profile and token, built by UserInfoParser. The login and sign-up
 * tasks read only getToken() and getUid() from it to store them.
 */
package com.obvolio.radar.tv.service.account.model;

/**
 * 用户信息类
 */
public class UserInfo {
    public String uid;
    public String name;
    public String email;
    /**
     * Stays false unless the reply's doBind value is true.
     */
    public boolean bound;
    public String avatarUrl;
    public String token;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
