/*
 * Parses a contribution ranking reply into FollowListData, building one ContributionItem per array
 * element and sorting the items by score, highest first. code, state and message are set first, so
 * after any later failure the caller still gets that envelope without a list.
 */
package com.obvolio.radar.tv.service.parser4;

import com.obvolio.radar.tv.service.anchor.model.ContributionItem;
import com.obvolio.radar.tv.service.anchor.response.FollowListData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankListParser {

    public static  FollowListData parseRankList(String originData){
        FollowListData retData = new FollowListData();
        try {
            JSONObject originObject = new JSONObject(originData);
            int code = originObject.optInt("code");
            boolean state = originObject.optBoolean("state");
            String message = originObject.optString("message");

            retData.setCode(code);
            retData.setState(state);
            retData.setMessage(message);

            if (state) {
                // When state is true, the data array is required, and so are each element's uid,
                // score, name, userimg, anchor_level, consume_level and is_live. If any of them is
                // missing the call throws and the list is never set. sex is optional and defaults
                // to 0.
                JSONArray jsonArray = originObject.getJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<ContributionItem> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String uid = jsonObject.getString("uid");
                        String score = jsonObject.getString("score");
                        String name = jsonObject.getString("name");
                        String head_img = jsonObject.getString("userimg");
                        String room_score = jsonObject.getString("anchor_level");
                        String user_score = jsonObject.getString("consume_level");
                        int is_live = jsonObject.getInt("is_live");
                        // userimg, anchor_level and consume_level go into the constructor as
                        // head_img, room_score and user_score, in that position order.
                        ContributionItem starItem = new ContributionItem(uid, score, name, head_img, room_score, user_score, is_live);
                        starItem.setSex(jsonObject.optInt("sex"));
                        list.add(starItem);
                    }
                    // Sorting happens before the list is stored, so callers always see it already
                    // ordered.
                    sortByScore(list);
                    retData.setList(list);
                } else {
                    // An empty array goes through setData(null) rather than setList, so the list
                    // keeps whatever value FollowListData starts with.
                    retData.setData(null);
                }
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return retData;
    }

    /** 降序 */
    private static void sortByScore(List<ContributionItem> list) {
        // Score strings are parsed with Integer.valueOf on every comparison. A score that is not
        // an integer throws NumberFormatException, which the caller's catch absorbs, leaving the
        // list unset. For example, scores "5", "12" and "7" sort to 12, 7, 5.
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                ContributionItem r1 = (ContributionItem) o1;
                ContributionItem r2 = (ContributionItem) o2;
                return compareRanks(r1, r2);
            }

            public int compareRanks(ContributionItem r1, ContributionItem r2) {
                return Integer.valueOf(r2.getScore()).compareTo(Integer.valueOf(r1.getScore()));
            }
        });
    }

}
