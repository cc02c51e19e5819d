package com.obvolio.radar.tv.service.featured;

/**
 * One region of the regions list: its code, e.g. "CN_GD", and its name.
 */
public class RegionItem {
    /**
     * There is no equals override, so two items with the same code are still distinct objects.
     * Match regions by code.
     */
    private String code;
    private String name;

    public RegionItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
