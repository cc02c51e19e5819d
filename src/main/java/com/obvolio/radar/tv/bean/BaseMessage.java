/*
 * Serializable holder that pairs an integer message type with a UserInfo from the gift data
 * package. It has plain getters and setters that do no validation.
 */
package com.obvolio.radar.tv.bean;

import com.obvolio.radar.tv.gift.data.UserInfo;

import java.io.Serializable;

public class BaseMessage implements Serializable {
    /**
     * Stays 0 until it is set, and no range of values is enforced.
     */
    private int imMessageType;
    private UserInfo userTagInfo;

    public int getImMessageType() {
        return imMessageType;
    }

    public void setImMessageType(int imMessageType) {
        this.imMessageType = imMessageType;
    }

    public UserInfo getUserTagInfo() {
        return userTagInfo;
    }

    public void setUserTagInfo(UserInfo userTagInfo) {
        this.userTagInfo = userTagInfo;
    }
}
