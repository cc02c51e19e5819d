/*
 * Turns a JSON text into a coin and buck balance object. It returns null when the "state" flag is
 * false or when the text fails to parse.
 */
package com.obvolio.radar.tv.service.parser;

import com.obvolio.radar.tv.service.featured.StarCoinPealBean;
import com.obvolio.radar.tv.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinBalanceParser {
    public static final String TAG = CoinBalanceParser.class.getName();

    public static StarCoinPealBean parse(String json) {
        StarCoinPealBean starCoinPealBean = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // "state" must exist and be a boolean. If it is missing, the JSONException is caught
            // before any bean is created, so the method returns null rather than an empty bean.
            boolean state = jsonObject.getBoolean("state");
            if (state) {
                starCoinPealBean = new StarCoinPealBean();
                // If "data" is missing, the exception is thrown after the bean was created, so the
                // caller gets a bean with unset balances rather than null.
                JSONObject data = jsonObject.getJSONObject("data");
                // optInt falls back to 0, so a missing "coin" or "buck" gives a zero balance
                // instead of failing.
                int starCoin = data.optInt("coin");
                int peal = data.optInt("buck");
                starCoinPealBean.setStarCoin(starCoin);
                starCoinPealBean.setPeal(peal);
                LogUtil.logDebug("debug_log", TAG + " 星币  数据解析成功");
            } else
                starCoinPealBean = null;
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.logDebug("debug_log", TAG + "-->" + e.toString());
        }
        return starCoinPealBean;
    }
}
