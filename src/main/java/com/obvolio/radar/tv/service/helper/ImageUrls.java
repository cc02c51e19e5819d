/*
 * Builds the image request URL for one user by appending ct, uid and a key to the base URL. The
 * key is a digest of the user id plus "image".
 */
package com.obvolio.radar.tv.service.helper;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.net.support.DigestUtil;

public class ImageUrls {
    public static String buildImageUrl(String userId, boolean thumb) {
        String key = DigestUtil.digest(userId + "image");
        StringBuilder strBuf = new StringBuilder(NetWorkManager.baseUrl);
        strBuf.append("?ct=image");
        strBuf.append("&uid=");
        strBuf.append(userId);
        strBuf.append("&key=");
        strBuf.append(key);
        // isthumb is appended only for thumbnails and is left out otherwise.
        if (thumb) {
            strBuf.append("&isthumb=true");
        }
        return strBuf.toString();
    }
}
