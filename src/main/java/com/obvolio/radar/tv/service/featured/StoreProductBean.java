/*
 * Data holder for one store product shown to the user: id, title, price text, subtitle and image
 * URL, all strings set and read through plain accessors.
 */
package com.obvolio.radar.tv.service.featured;

public class StoreProductBean {
    private String pid;
    private String title;
    private String priceDescription;
    private String subTitle;
    private String imageUrl;

    /**
     * Every field stays null until a setter fills it.
     */
    public StoreProductBean() {
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPriceDescription() {
        return priceDescription;
    }

    public void setPriceDescription(String priceDescription) {
        this.priceDescription = priceDescription;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * imageUrl is left out, so two products that differ only in image print the same string.
     */
    @Override
    public String toString() {
        return "StoreProductBean{" +
                "pid='" + pid + '\'' +
                ", title='" + title + '\'' +
                ", priceDescription='" + priceDescription + '\'' +
                ", subTitle='" + subTitle + '\'' +
                '}';
    }
}
