/*
 * Holds the parameters every API call shares and turns them into a URL query. The constructor
 * fills a HashMap from saved preferences and the current network type. Subclasses then add their
 * own keys, sign the map, and add sign and method before the query is built. Because params is a
 * HashMap, key order in the query is not fixed.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.support.NetworkUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 所有接口共用的请求参数
 */

public class BaseRequest {
    private static final String tag = BaseRequest.class.getName();
    protected Map<String,String> params;

    public BaseRequest(Context context) {
        params = new HashMap<>();

        params.put("platform", "radar");
        params.put("os", "Android-"+ SharedPrefsUtil.getString4(context, "sdk_version", ""));
        params.put("version",SharedPrefsUtil.getString(context, "app_version"));
        params.put("brand",SharedPrefsUtil.getString(context, "brand"));
        params.put("device_id",SharedPrefsUtil.getString(context, "device_id"));
        // The token is added only when the stored value is non-empty, so signed-out calls carry no
        // token key at all.
        String token = SharedPrefsUtil.getString(context, "token");
        if (TextUtils.isEmpty(token)) {
            LogUtil.logInfo("debug_log", tag + "--->从sp获取的token为null");
        } else {
            params.put("token", token);
        }
        params.put("net",NetworkUtil.getNetworkType(context)+"");
        params.put("appId","3");
        params.put("adid", "google_play");
    }

    /**
     * Null values become empty strings, and each pair is URL-encoded as UTF-8 and followed by an
     * ampersand. The last ampersand is cut off. For example {a=1, b=x y} gives a=1&b=x+y in some
     * order, and an empty map gives an empty string.
     */
    public String toQueryString(){
        StringBuilder sb = new StringBuilder();
        // 遍历所有的键值对，拼凑请求参数字符串
        Set<Map.Entry<String, String>> entries = params.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            try {
                String value = URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8");
                sb.append(entry.getKey()).append("=")
                        .append(value)
                        .append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        String str = sb.toString();
        if(!TextUtils.isEmpty(str)) {
            str = str.substring(0, str.length() - 1);
        }

        return str;
    }
}
