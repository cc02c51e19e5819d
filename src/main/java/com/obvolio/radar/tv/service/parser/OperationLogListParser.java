/*
 * Turns a JSON array of operation log entries into a list of BlockedUser objects. A null or empty
 * array gives null rather than an empty list.
 */
package com.obvolio.radar.tv.service.parser;

import com.obvolio.radar.tv.service.featured.BlockedUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationLogListParser {

    public static List<BlockedUser> parse(JSONArray jsonArray) {
        List<BlockedUser> blockedUsers = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            blockedUsers = new ArrayList<BlockedUser>();
            // Each element is parsed in its own try block, so a bad element is skipped and the
            // rest are still added. The list can therefore be shorter than the array, or even
            // empty.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // All seven string keys are required, and one missing key drops the whole
                    // element. "sex" alone is optional and falls back to 0.
                    String roomId = jsonObject.getString("room_id");
                    String target = jsonObject.getString("target");
                    String optType = jsonObject.getString("operator");
                    String optTime = jsonObject.getString("opt_time");
                    String level = jsonObject.getString("lvl");
                    String nameString = jsonObject.getString("name");
                    String userimgString = jsonObject.getString("userimg");
                    int sex= jsonObject.optInt("sex");

                    BlockedUser blockedUser = new BlockedUser(roomId, target,
                            optType, optTime, level, nameString, userimgString);
                    blockedUser.setSex(sex);
                    // Every entry built here is flagged as blocked, whatever its "operator" value.
                    blockedUser.setBlocked(true);
                    blockedUsers.add(blockedUser);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return blockedUsers;
    }
}
