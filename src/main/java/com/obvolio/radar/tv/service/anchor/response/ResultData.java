/*
 * Wraps a UserProfile with the reply code, state and message. message has a setter but no getter,
 * and without a toString override the object prints in Object's default form.
 */
package com.obvolio.radar.tv.service.anchor.response;

import com.obvolio.radar.tv.service.anchor.model.UserProfile;

public class ResultData {

    private int code;
    private boolean state;
    private String message;
    private UserProfile data;

    public int getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setData(UserProfile data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isState() {
        return state;
    }

    public UserProfile getData() {
        return data;
    }

}
