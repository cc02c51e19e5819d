/*
 * Plain holder for one recharge order, filled field by field through setters and read back through
 * getters; order id, product id and pay time have setters only, with no getter in this class.
 */
package com.obvolio.radar.tv.service.anchor.model;

/**
 * One recharge order of the user; the times are in seconds, as the server sends them.
 */
public class RechargeHistoryBean {
    private String orderId;
    private String productId;
    private String productTitle;
    private String productSubTitle;
    private int status;
    /**
     * Stored in seconds, so it must be multiplied by 1000 before going to java.util.Date or any
     * millisecond formatter, e.g. 1500000000 becomes 1500000000000 ms.
     */
    private long createTime;
    private long payTime;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public String getProductSubTitle() {
        return productSubTitle;
    }

    public void setProductSubTitle(String productSubTitle) {
        this.productSubTitle = productSubTitle;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }
}
