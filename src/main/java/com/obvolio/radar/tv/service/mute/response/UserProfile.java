package com.obvolio.radar.tv.service.mute.response;

/**
 * User profile delivered through ListCallback.onProfile; its fields are write-only here.
 */
public class UserProfile {
    private int userId;
    private String nickname;
    private boolean followed;

    /**
     * set user id
     * @param user_id
     */
    public void setUserId(int user_id) {
        this.userId = user_id;
    }

    /**
     * set followed
     * @param followed
     */
    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    /**
     * set nick name
     * @param nickname
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
