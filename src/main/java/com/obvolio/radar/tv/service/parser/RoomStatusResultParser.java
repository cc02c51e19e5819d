/*
 * Wraps a room status response: "state", "code" and "message" fill a PayResultBean, and the nested
 * "data" object is handed to RoomStatusParser to build the order. The string overload parses text
 * first and returns null for blank or malformed input.
 */
package com.obvolio.radar.tv.service.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.featured.PayOrderBean;
import com.obvolio.radar.tv.service.featured.PayResultBean;

import org.json.JSONObject;

public class RoomStatusResultParser {

    public static PayResultBean parse(String json) {
        PayResultBean resultBean = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                resultBean = parse(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultBean;
    }

    public static PayResultBean parse(JSONObject jsonObject) {
        PayResultBean resultBean = null;
        if (jsonObject != null) {
            resultBean = new PayResultBean();
            try {
                // These three reads are lenient and cannot fail: a missing state is false, code 0
                // and message empty.
                resultBean.setSucceeded(jsonObject.optBoolean("state"));
                resultBean.setCode(jsonObject.optInt("code"));
                resultBean.setMessage(jsonObject.optString("message"));
                // getJSONObject throws when "data" is missing or not an object. The bean then
                // carries the top-level fields with no order, since the catch keeps what was
                // already set.
                JSONObject data = jsonObject
                        .getJSONObject("data");
                if (data != null) {
                    PayOrderBean orderBean = RoomStatusParser.parse(data);
                    resultBean.setOrder(orderBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultBean;
    }
}
