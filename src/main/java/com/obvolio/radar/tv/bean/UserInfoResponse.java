/*
 * Extends ObvoLioResponse with a data payload of type UserProfile from the anchor model package.
 */
package com.obvolio.radar.tv.bean;

import com.obvolio.radar.tv.service.anchor.model.UserProfile;

public class UserInfoResponse extends ObvoLioResponse {
    private UserProfile data;

    public UserProfile getData() {
        return data;
    }

    public void setData(UserProfile data) {
        this.data = data;
    }
}
