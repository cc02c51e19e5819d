/*
 * Extends ObvoLioResponse with a data payload of the account model's UserInfo, which is set and
 * read through plain accessors.
 */
package com.obvolio.radar.tv.bean;

import com.obvolio.radar.tv.service.account.model.UserInfo;

public class LoginResponse extends ObvoLioResponse {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }
}
