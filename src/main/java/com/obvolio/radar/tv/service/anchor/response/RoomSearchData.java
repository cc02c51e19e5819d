/*
 * Holds a room search reply: the matching RoomMember list plus counts and paging values.
 * FollowController forwards only getSearchBeans to its handler, and no other field has a getter.
 */
package com.obvolio.radar.tv.service.anchor.response;

import com.obvolio.radar.tv.service.featured.RoomMember;

import java.util.List;

public class RoomSearchData {

    private int code;
    private boolean state;
    private List<RoomMember> searchBeans;
    private int total;
    private int limit;
    /**
     * ret and page have no setters here and are read only by toString.
     */
    private int ret;
    private int page;
    private int totalPage;
    private int flag;

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public List<RoomMember> getSearchBeans() {
        return searchBeans;
    }

    public void setSearchBeans(List<RoomMember> searchBeans) {
        this.searchBeans = searchBeans;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Prints every field except flag, so a value set through setFlag never shows in log output.
     */
    @Override
    public String toString() {
        return "RoomSearchData{" +
                "code=" + code +
                ", state=" + state +
                ", searchBeans=" + searchBeans +
                ", total=" + total +
                ", limit=" + limit +
                ", ret=" + ret +
                ", page=" + page +
                ", totalPage=" + totalPage +
                '}';
    }
}
