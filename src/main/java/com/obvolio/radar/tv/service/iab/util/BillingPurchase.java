package com.obvolio.radar.tv.service.iab.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store returns it: the purchase data JSON and the store's signature of it.
 */
public class BillingPurchase {
    private String purchaseData;
    private String signature;
    private String orderId;
    private String productId;
    private String token;

    /**
     * Throws when the purchase data is not JSON or has no productId.
     */
    public BillingPurchase(String purchaseData, String signature) throws JSONException {
        this.purchaseData = purchaseData;
        // The signature is kept as given; nothing here checks it against the purchase data.
        this.signature = signature;
        JSONObject json = new JSONObject(purchaseData);
        // optString leaves orderId and token empty when absent, while a missing productId throws
        // instead.
        orderId = json.optString("orderId");
        productId = json.getString("productId");
        token = json.optString("purchaseToken");
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * The store's order id; empty when the store gave none.
     */
    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * The token that consumes this purchase.
     */
    public String getToken() {
        return token;
    }
}
