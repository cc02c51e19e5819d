/*
 * Produces the sign value for request parameters. The parameters are sorted into a percent-encoded
 * query string and digested, and that digest is joined with the first 16 characters of the secret
 * key's digest. The joined string is then digested once more.
 */
package com.obvolio.radar.tv.net.support;

import android.text.TextUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ApiSigner {

    public static String sign(Map<String, String> paramsMap) throws IOException {
        String secretKey = "YOUR_SIGN_KEY";

        return computeSign(paramsMap, secretKey);
    }

    private static String computeSign(Map<String, String> paramsMap, String secretKey) {
        // 参数排序
        String orderString = buildQuery(paramsMap);

        String paramsSignString = DigestUtil.digest(orderString);

        String keyMd5Str = DigestUtil.digest(secretKey).substring(0, 16);

        StringBuffer digest = new StringBuffer();
        digest.append(paramsSignString).append(keyMd5Str);

        return DigestUtil.digest(digest.toString());
    }

    public static String signWithKey(Map<String, String> paramsMap, String secretKey) {
        return computeSign(paramsMap, secretKey);
    }

    /**
     * Example: {b="x y", a=null} becomes a=&b=x%20y. Null values become empty, spaces become %20,
     * * becomes %2A and ~ stays literal, and an empty map gives an empty string.
     */
    public static String buildQuery(Map<String, String> params) {
        // 参数排序
        TreeMap<String, String> treeMap = new TreeMap<String, String>(params);
        Set<Map.Entry<String, String>> paramsSet = treeMap.entrySet();
        StringBuilder sb = new StringBuilder();
        String value;

        for (Map.Entry<String, String> entry : paramsSet) {
            try {
                value = entry.getValue() == null ? "" : entry.getValue();
                String str = entry.getKey() + "=" +
                        URLEncoder.encode(value, "utf-8").replaceAll("\\+", "%20")
                                .replaceAll("\\*", "%2A").replaceAll("%7E", "~");

                sb.append(str);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The separator is added even if encoding threw, and the last one is trimmed below.
            sb.append("&");
        }
        String query = sb.toString();
        if (!TextUtils.isEmpty(query)) {
            query = query.substring(0, query.length() - 1);
        }
        return query;
    }

}
