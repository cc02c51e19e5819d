/*
 * Parses a room detail response and maps its nested "data" object onto a FeaturedItem, turning the
 * numeric ids and status into strings. Every field is read with a strict getter before the item is
 * created, so any missing or mistyped key makes the method return null instead of a partial item.
 */
package com.obvolio.radar.tv.service.parser;

import com.obvolio.radar.tv.service.featured.FeaturedItem;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomDetailParser {

    public static FeaturedItem parse(String json) {
        FeaturedItem featuredItem = null;
        try {
            // Malformed text throws here, and the method then returns null.
            JSONObject jsonObject = new JSONObject(json);
            // The top-level "code" and "state" are read only to require them. Their values are not
            // used, but a missing one still gives null.
            jsonObject.getInt("code");
            boolean state = jsonObject.getBoolean("state");
            JSONObject data = jsonObject.getJSONObject("data");
            if (data != null) {
                int id = data.getInt("id");
                int imRoomId = data.getInt("imRoomid");
                String imRoomAdmin = data.getString("imRoomAdmin");
                int uid = data.getInt("uid");
                String uname = data.getString("uname");
                int sex = data.getInt("sex");
                String picture = data.getString("picture");
                String country = data.getString("country");
                // The "state" inside data is a location string, stored as the item's location,
                // unlike the top-level boolean "state".
                String state1 = data.getString("state");
                String city = data.getString("city");
                int liveStatus = data.getInt("live_status");
                String pushUrl = data.getString("push_url");
                String pullUrl = data.getString("pull_url");
                int status = data.getInt("status");
                int fans = data.getInt("fans");
                String userImg = data.getString("userimg");
                String signature = data.getString("signature");
                int onlineNum = data.getInt("online_num");
                int level = data.getInt("level");

                featuredItem = new FeaturedItem();
                featuredItem.setAvatar(userImg);
                featuredItem.setCity(city);
                featuredItem.setCountry(country);
                featuredItem.setLocation(state1);
                featuredItem.setFans(fans);
                // The numeric id, IM room id, status and uid are concatenated with an empty string
                // to store them as text: for id 105, the item holds "105".
                featuredItem.setId("" + id);
                featuredItem.setImRoomId("" + imRoomId);
                featuredItem.setLevel(level);
                featuredItem.setName(uname);
                featuredItem.setStatus("" + status);
                featuredItem.setSignature(signature);
                featuredItem.setSex(sex);
                featuredItem.setPushUrl(pushUrl);
                featuredItem.setPullUrl(pullUrl);
                featuredItem.setCover(picture);
                featuredItem.setImRoomAdmin(imRoomAdmin);
                featuredItem.setUid("" + uid);
                featuredItem.setLiveStatus(liveStatus);
                // "online_num" is stored as the viewer count, and "picture" above became the cover
                // while "userimg" became the avatar.
                featuredItem.setViewerCount(onlineNum);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return featuredItem;
    }
}
