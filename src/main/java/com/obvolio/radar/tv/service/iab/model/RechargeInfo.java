package com.obvolio.radar.tv.service.iab.model;

/**
 * A completed star coin recharge: who bought what, the server order and the store's purchase data
 * with its signature.
 */
public class RechargeInfo {
    private String uid;
    private String orderId;
    private String productId;
    private String purchaseData;
    private String signature;

    /**
     * orderId is the server order, which differs from the store's order id inside purchaseData.
     * All five values go into the signed report.
     */
    public RechargeInfo(String uid, String orderId, String productId, String purchaseData, String signature) {
        this.uid = uid;
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    public String getUid() {
        return uid;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }
}
