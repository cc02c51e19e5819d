/*
 * Stand-in for the store's in-app billing service (Google Play in-app billing), which can't be had
 * here. It answers as a store where nothing gets paid: billing is there, its catalog holds no store
 * prices, and a purchase flow ends unpaid (RESULT_USER_CANCELED). Only a test's own call to
 * setPurchase makes the next purchase of that product complete; the purchase is then owned until
 * it is consumed, as in the store.
 */
package com.android.vending.billing;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    /** Purchases a test has set, by product id: {store order id, signature}. */
    private static final Map<String, String[]> setPurchases = new HashMap<>();
    /** Owned purchases, by purchase token: {purchase data, signature}. */
    private static final Map<String, String[]> owned = new LinkedHashMap<>();
    private static int tokenCount = 0;

    /**
     * For tests only: the next purchase flow of productId completes with this store order id and
     * signature.
     */
    public static synchronized void setPurchase(String productId, String orderId, String signature) {
        setPurchases.put(productId, new String[]{orderId, signature});
    }

    public static boolean isBillingSupported(String packageName) {
        return true;
    }

    /**
     * The store's details (JSON with productId, price, price_currency_code) of the given products;
     * this store has none.
     */
    public static List<String> getSkuDetails(List<String> productIds) {
        return new ArrayList<>();
    }

    /**
     * The owned purchases, each as {purchase data, signature}.
     */
    public static synchronized List<String[]> getPurchases() {
        return new ArrayList<>(owned.values());
    }

    /**
     * Runs a purchase flow and returns what the store's purchase screen hands back: the response
     * code and, for a completed purchase, its data and signature.
     */
    public static synchronized Intent buy(String packageName, String productId, String developerPayload) {
        Intent data = new Intent();
        for (String[] purchase : owned.values()) {
            if (productId.equals(productIdOf(purchase[0]))) {
                data.putExtra(RESPONSE_CODE, RESULT_ITEM_ALREADY_OWNED);
                return data;
            }
        }
        String[] set = setPurchases.remove(productId);
        if (set == null) {
            data.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
            return data;
        }
        String token = "token" + (++tokenCount);
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", set[0]);
            json.put("packageName", packageName);
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("developerPayload", developerPayload);
            json.put("purchaseToken", token);
            owned.put(token, new String[]{json.toString(), set[1]});
            data.putExtra(RESPONSE_CODE, RESULT_OK);
            data.putExtra(INAPP_PURCHASE_DATA, json.toString());
            data.putExtra(INAPP_DATA_SIGNATURE, set[1]);
        } catch (JSONException e) {
            data.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
        }
        return data;
    }

    /**
     * Consumes an owned purchase so that its product can be bought again.
     */
    public static synchronized int consume(String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    private static String productIdOf(String purchaseData) {
        try {
            return new JSONObject(purchaseData).getString("productId");
        } catch (JSONException e) {
            return null;
        }
    }
}
