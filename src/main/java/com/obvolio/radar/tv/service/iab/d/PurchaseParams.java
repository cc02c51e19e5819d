package com.obvolio.radar.tv.service.iab.d;

import com.obvolio.radar.tv.net.support.ApiSigner;

import java.util.HashMap;
import java.util.Map;

/**
 * Form parameters of the order request sent to the billing checkout url before a store purchase.
 */
public class PurchaseParams {
    private Map<String, String> params = new HashMap<>();

    /**
     * Signs the user and product; "method" is added after signing, as in the app's requests.
     */
    public void fillPurchaseParams(String uid, String productId) {
        // The sign covers uid and product_id only.
        params.put("uid", uid);
        params.put("product_id", productId);
        // A signing failure leaves the parameters without "sign"; "method" is still added.
        try {
            params.put("sign", ApiSigner.sign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "createOrder");
    }

    public String toQueryString() {
        return ApiSigner.buildQuery(params);
    }
}
