/*
 * Parses a paged room search response into RoomSearchData. The top-level "state" and "code" are
 * required, and when state is true the nested "data" object supplies paging counts and an "info"
 * array whose elements become RoomMember entries. Any JSONException makes the whole result null,
 * while a false state returns only the code and state.
 */
package com.obvolio.radar.tv.service.parser;

import com.obvolio.radar.tv.service.anchor.response.RoomSearchData;
import com.obvolio.radar.tv.service.featured.RoomMember;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomMemberListParser {
    private static final String TAG = RoomMemberListParser.class.getName();

    /**
     * A null json is not an error. The check below sits inside the try, so the caller gets an
     * empty RoomSearchData with no fields set rather than null.
     */
    public static RoomSearchData parse(JSONObject json) {
        RoomSearchData roomSearchData = null;
        roomSearchData = new RoomSearchData();
        try {
            if (json != null) {
                boolean state = json.getBoolean("state");
                int code = json.getInt("code");
                roomSearchData.setCode(code);
                roomSearchData.setState(state);
                if (state) {
                    JSONObject data = json.getJSONObject("data");
                    // A required key; if "data" is absent the whole result becomes null.
                    int total = data.optInt("total");
                    // The paging counts use optInt, so missing ones become 0 without failing.
                    int limit = data.optInt("limit");
                    int page = data.optInt("page");
                    int totalpage = data.optInt("totalpage");

                    roomSearchData.setTotal(total);
                    roomSearchData.setTotalPage(totalpage);
                    roomSearchData.setLimit(limit);
                    // The "page" value is stored through setFlag.
                    roomSearchData.setFlag(page);
                    // getJSONArray throws when "info" is missing or not an array, which turns the
                    // result into null. Only an empty array reaches the else branch, which stores
                    // null instead of an empty list.
                    JSONArray infoJsonArray = data.getJSONArray("info");
                    if (infoJsonArray != null && infoJsonArray.length() > 0) {
                        List<RoomMember> memberList = new ArrayList<RoomMember>();
                        for (int i = 0; i < infoJsonArray.length(); i++) {
                            // A non-object element throws and discards the whole result, rather
                            // than skipping that member.
                            JSONObject infoJson = infoJsonArray.getJSONObject(i);
                            RoomMember roommember = parseMember(infoJson);
                            memberList.add(roommember);
                        }
                        roomSearchData.setSearchBeans(memberList);
                    } else {
                        roomSearchData.setSearchBeans(null);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.logDebug("debug_log", TAG + "-->" + e);
            roomSearchData = null;
        }
        return roomSearchData;
    }

    /**
     * Uses only optString and optInt, so it never throws: missing keys become empty strings or 0.
     * The parameter holds one element of the "info" array, not the array itself.
     */
    private static RoomMember parseMember(JSONObject infoJsonArray) {
        RoomMember roommember = new RoomMember();
        String id = infoJsonArray.optString("id");
        String imRoomid = infoJsonArray.optString("imRoomid");
        String uid = infoJsonArray.optString("uid");
        String uname = infoJsonArray.optString("uname");
        int sex = infoJsonArray.optInt("sex");
        String picture = infoJsonArray.optString("picture");
        int live_status = infoJsonArray.optInt("live_status");
        String push_url = infoJsonArray.optString("push_url");
        String pull_url = infoJsonArray.optString("pull_url");
        int status = infoJsonArray.optInt("status");
        int fans = infoJsonArray.optInt("fans");
        String userimg = infoJsonArray.optString("userimg");
        String signature = infoJsonArray.optString("signature");
        int online_num = infoJsonArray.optInt("online_num");
        int level = infoJsonArray.optInt("level");
        String live_date = infoJsonArray.optString("live_date");
        int follow = infoJsonArray.optInt("follow");

        // "id" becomes the room id, "uname" the nickname, "sex" the gender, "userimg" the avatar
        // and "online_num" the online count.
        roommember.setRoomId(id);
        roommember.setImRoomId(imRoomid);
        roommember.setUid(uid);
        roommember.setNickname(uname);
        roommember.setGender(sex);
        roommember.setPicture(picture);
        roommember.setLiveStatus(live_status);
        roommember.setPushUrl(push_url);
        roommember.setPullUrl(pull_url);
        roommember.setStatus(status);
        roommember.setFans(fans);
        roommember.setAvatar(userimg);
        roommember.setSignature(signature);
        roommember.setOnlineNum(online_num);
        roommember.setLevel(level);
        roommember.setLiveDate(live_date);
        roommember.setFollow(follow);

        return roommember;
    }
}
