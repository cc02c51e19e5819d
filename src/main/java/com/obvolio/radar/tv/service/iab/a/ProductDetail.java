package com.obvolio.radar.tv.service.iab.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store's details of one product: its id and its price in the user's currency.
 */
public class ProductDetail {
    private String productId;
    private String price;
    private String priceCurrencyCode;

    /**
     * Throws when the text is not JSON or has no productId; a missing price or currency code
     * becomes an empty string.
     */
    public ProductDetail(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        productId = object.getString("productId");
        price = object.optString("price");
        priceCurrencyCode = object.optString("price_currency_code");
    }

    public String getProductId() {
        return productId;
    }

    /**
     * The formatted price, e.g. "$0.99".
     */
    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
