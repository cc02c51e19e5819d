package com.obvolio.radar.tv.service.featured;

/**
 * One entry of the Me menu: its icon and its label.
 */
public class MenuItem {
    /**
     * iconResId is an Android resource id. label is already the text itself.
     */
    private int iconResId;
    private String label;

    public MenuItem(int iconResId, String label) {
        this.iconResId = iconResId;
        this.label = label;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getLabel() {
        return label;
    }
}
