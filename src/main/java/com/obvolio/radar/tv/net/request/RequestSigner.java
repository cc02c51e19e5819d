/*
 * Signs its own parameter map, separate from BaseRequest, with a timestamp and a two-level digest.
 * addSignature puts time and then sign into the map. toSortedString renders the map sorted by key
 * without URL-encoding.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.DigestUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 按排序后的参数计算带时间戳的签名
 */

public class RequestSigner {
    private Map<String, String> params;

    public RequestSigner(){
        params = new HashMap<>();
    }

    public void addSignature(Context context){
        // The time is in seconds since the epoch, so two calls with the same parameters in the
        // same second produce the same sign.
        params.put("time", Long.toString(System.currentTimeMillis() / 1000));
        try {
            String sign = computeSign(params);
            params.put("sign",sign);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String toSortedString(){
        Map<String, String> sorted = new TreeMap<>(params);
        Set<Map.Entry<String, String>> set = sorted.entrySet();
        Iterator<Map.Entry<String, String>> it = set.iterator();

        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            sb.append(e.getKey()).append("=").append(e.getValue());

            sb.append("&");
        }

        String s= sb.toString();
        // An empty map would make this substring throw. After addSignature the map always holds at
        // least time and sign.
        return s.substring(0, s.length() - 1);
    }

    /**
     * Digests the encoded parameter string to x and takes the first 16 characters of the secret's
     * digest as y. It returns the digest of x followed by y. The substring needs a digest at least
     * 16 characters long.
     */
    public String computeSign(Map<String,String> parameters) throws IOException {
        String encodeParameters = encodeParams(parameters);
        String x = DigestUtil.digest(encodeParameters);

        String SECRET_KEY = "YOUR_SIGN_SECRET";
        String y = DigestUtil.digest(SECRET_KEY).substring(0, 16);

        String z = DigestUtil.digest(x + y);
        return z;
    }

    public String encodeParams(Map<String,String> parameters) throws UnsupportedEncodingException {
        Map<String, String> sorted = new TreeMap<>(parameters);

        Set<Map.Entry<String, String>> set = sorted.entrySet();
        Iterator<Map.Entry<String, String>> it = set.iterator();

        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            // Keys follow TreeMap natural order and only values are URL-encoded, so {time=100, a=x
            // y} becomes a=x+y&time=100. A null value makes URLEncoder throw.
            sb.append(e.getKey()).append("=").append(URLEncoder.encode(e.getValue(), "utf-8"));

            sb.append("&");
        }

        String s= sb.toString();
        String ret = s.substring(0, s.length() - 1);

        return ret;
    }

}
