/*
 * Adds a ContributionItem list to LoginResponse and keeps message in its own field. Because
 * getMessage and setMessage are overridden, calls made through a LoginResponse reference also use
 * this field.
 */
package com.obvolio.radar.tv.service.anchor.response;

import com.obvolio.radar.tv.service.anchor.model.ContributionItem;
import com.obvolio.radar.tv.service.featured.LoginResponse;

import java.util.List;

public class FollowListData extends LoginResponse {

    private String message;
    private List<ContributionItem> list;

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    public List<ContributionItem> getList() {
        return list;
    }

    public void setList(List<ContributionItem> list) {
        this.list = list;
    }

}
