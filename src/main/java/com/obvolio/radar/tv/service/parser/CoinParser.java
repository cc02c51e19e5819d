/*
 * Builds a coin and bonus record from JSON. The string overload parses the text and delegates to
 * the JSONObject overload, and blank or malformed text yields null.
 */
package com.obvolio.radar.tv.service.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.featured.UserCoinData;

import org.json.JSONObject;

public class CoinParser {

    public static UserCoinData parse(String json) {
        UserCoinData coinData = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                coinData = parse(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return coinData;
    }

    /**
     * A non-null object always yields a record. If "coin" is missing or not numeric, neither value
     * is set; if only "buck" fails, the coins are kept.
     */
    public static UserCoinData parse(JSONObject jsonObject) {
        UserCoinData coinData = null;
        if (jsonObject != null) {
            coinData = new UserCoinData();
            try {
                coinData.setCoins(jsonObject.getLong("coin"));
                coinData.setBonus(jsonObject.getLong("buck"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return coinData;
    }
}
