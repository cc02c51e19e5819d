/*
 * Holds one parsed gift list: the refresh flag, the version string and the gift items, filled by
 * GiftListParser.
 */
package com.obvolio.radar.tv.gift.data;

import java.util.List;

public class GiftListData {
    private boolean refresh;
    private String version;
    /**
     * Stays null when the source has no non-empty "array", so callers must check for null rather
     * than for an empty list.
     */
    private List<GiftItemInfo> items;

    public boolean getRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setItems(List<GiftItemInfo> items) {
        this.items = items;
    }

    public List<GiftItemInfo> getItems() {
        return items;
    }
}
