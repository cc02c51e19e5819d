package com.obvolio.radar.tv.service.iab.util;

/**
 * The store's response code for a billing request; 0 is success, 7 means the product is already
 * owned.
 */
public class BillingResult {
    /**
     * When a flow gave no answer, IabManager passes the user cancel code here.
     */
    private int response;

    public BillingResult(int response) {
        this.response = response;
    }

    public int getResponse() {
        return response;
    }
}
