/*
 * Holds one page of recharge history entries with the reply code, state and paging data. Readers
 * can get the code, state, entry list and current page, while message, limit, totalPage and
 * totalNum are set but appear only in toString.
 */
package com.obvolio.radar.tv.service.anchor.response;

import com.obvolio.radar.tv.service.anchor.model.RechargeHistoryBean;

import java.util.List;

public class RechargeHistoryData {

    private int code;
    private boolean state;
    private String message;
    private int limit;
    private int nowPage;
    private int totalPage;
    private int totalNum;
    private List<RechargeHistoryBean> rechargeBeans;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object and
     * in toString.
     */
    public List<RechargeHistoryBean> getRechargeBeans() {
        return rechargeBeans;
    }


    public void setRechargeBeans(List<RechargeHistoryBean> rechargeBeans) {
        this.rechargeBeans = rechargeBeans;
    }



    public int getNowPage() {
        return nowPage;
    }

    public void setNowPage(int nowPage) {
        this.nowPage = nowPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    /**
     * Prints every field including the full entry list, so its length grows with the number of
     * entries.
     */
    @Override
    public String toString() {
        return "RechargeHistoryData{" +
                "code=" + code +
                ", state=" + state +
                ", message='" + message + '\'' +
                ", limit=" + limit +
                ", nowPage=" + nowPage +
                ", totalPage=" + totalPage +
                ", totalNum=" + totalNum +
                ", rechargeBeans=" + rechargeBeans +
                '}';
    }

}
