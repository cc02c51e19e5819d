/*
 * Holds a list of StreamInfoBean with its reply code. state and message have setters but no
 * getters, so callers can read only code and the list, and the list is null until setList runs.
 */
package com.obvolio.radar.tv.service.anchor.response;

import com.obvolio.radar.tv.service.anchor.model.StreamInfoBean;

import java.util.List;

public class FansListData {

    private int code;
    private boolean state;
    private String message;
    private List<StreamInfoBean> list;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<StreamInfoBean> getList() {
        return list;
    }

    public void setList(List<StreamInfoBean> list) {
        this.list = list;
    }

}
