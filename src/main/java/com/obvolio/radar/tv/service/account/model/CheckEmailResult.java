/*
 * Serializable holder for the state, code and login_id fields of a check-email reply, filled by
 * CheckEmailParser.fromJson. Fields whose keys were never read keep 0, false or null.
 */
package com.obvolio.radar.tv.service.account.model;

import java.io.Serializable;

/**
 * 检查邮箱结果类
 */
public class CheckEmailResult implements Serializable {
    private int code;
    private boolean state;
    private String loginId; // login_id

    public void setCode(int code) {
        this.code = code;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public int getCode() {
        return code;
    }

    public boolean getState() {
        return state;
    }
}
