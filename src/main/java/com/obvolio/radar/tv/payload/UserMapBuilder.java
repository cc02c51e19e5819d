/*
 * Builds the user tag map whose uid, uname and ulevel keys ChatMessageParser reads back into user
 * id, nickname and role.
 */
package com.obvolio.radar.tv.payload;

import java.util.HashMap;
import java.util.Map;

public class UserMapBuilder {
    public static Map buildUser(String uid, String nickName, int level) {
        Map<String, Object> userMap = new HashMap<>();
        userMap.put("uid", uid);
        userMap.put("uname", nickName);
        userMap.put("ulevel", level);
        return userMap;
    }
}
