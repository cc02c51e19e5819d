/*
 * Holds one page of FansInfoBean results with paging counts, on top of LoginResponse. Only
 * totalNum and the list can be read back, while limit, page and totalPage have setters only and
 * show up just in toString.
 */
package com.obvolio.radar.tv.service.anchor.response;

import com.obvolio.radar.tv.service.anchor.model.FansInfoBean;
import com.obvolio.radar.tv.service.featured.LoginResponse;

import java.util.List;

public class MyFansInfoData extends LoginResponse {

    private int limit;
    private int page;
    private int totalPage;
    private int totalNum;
    private List<FansInfoBean> myFans;

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * This stores into totalPage; the current page is set through setNowPage.
     */
    public void setPage(int page) {
        this.totalPage = page;
    }

    /**
     * This is the only setter that writes page, so code filling this object must call it to record
     * the current page.
     */
    public void setNowPage(int nowPage) {
        this.page = nowPage;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public List<FansInfoBean> getMyFans() {
        return myFans;
    }

    public void setMyFans(List<FansInfoBean> myFans) {
        this.myFans = myFans;
    }

    @Override
    public String toString() {
        return "MyFansInfoData{" +
                "limit=" + limit +
                ", page=" + page +
                ", totalPage=" + totalPage +
                ", totalNum=" + totalNum +
                ", myFans=" + myFans +
                '}';
    }
}
