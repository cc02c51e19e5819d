/*
 * Parses a period ranking reply into FansListData holding StreamInfoBean entries. parsePeriodRank
 * reads the envelope strictly and, when state is true, passes the data array to
 * parsePeriodRankList, which copies each object's fields onto a bean. A failure in the envelope
 * makes the whole result null. A failure inside the list gives a null list but keeps the envelope.
 */
package com.obvolio.radar.tv.service.parser4;

import com.obvolio.radar.tv.service.anchor.model.StreamInfoBean;
import com.obvolio.radar.tv.service.anchor.response.FansListData;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析排行榜数据
 *
 */
public class PeriodRankParser {

    public static FansListData parsePeriodRank(String originData) {
        FansListData retData = new FansListData();

        try {
            JSONObject jsonObject = new JSONObject(originData);
            // code, state and message are required. getInt, getBoolean and getString throw when
            // any of them is missing, and the catch below then returns null rather than a partial
            // object.
            int code = jsonObject.getInt("code");
            boolean state = jsonObject.getBoolean("state");
            String message = jsonObject.getString("message");
            retData.setCode(code);
            retData.setState(state);
            retData.setMessage(message);

            if (state) {
                // When state is true, data must be an array. If it is an object or absent, the
                // call throws and the result becomes null.
                JSONArray dataObject = jsonObject.getJSONArray("data");
                // An empty array gives a null list, not an empty one.
                List<StreamInfoBean> streamInfoList = parsePeriodRankList(dataObject);
                retData.setList(streamInfoList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            retData = null;
            LogUtil.logDebug("debug_log","PeriodRankParser--> 解析错误 e="+e);
        }

        return retData;
    }

    /**
     * The array must not be null, because its length is read without a check and only
     * JSONException is caught. Returns null for an empty array or when any element is not a JSON
     * object. Otherwise it returns one bean per element, in array order.
     */
    public static List<StreamInfoBean> parsePeriodRankList(JSONArray array) {
        List<StreamInfoBean> streamInfoBeanList = null;

        try {
            if (array.length() > 0) {
                streamInfoBeanList = new ArrayList<StreamInfoBean>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject streamObject = array.getJSONObject(i);
                    StreamInfoBean streamInfo = new StreamInfoBean();

                    // Every per-entry field uses an opt getter, so a missing key becomes an empty
                    // string or 0 instead of failing the entry.
                    String id = streamObject.optString("id");
                    String uid = streamObject.optString("uid");
                    String uname = streamObject.optString("uname");
                    int sex = streamObject.optInt("sex");
                    String picture = streamObject.optString("picture");
                    long last_live_time = streamObject.optLong("last_live_time");
                    long next_live_time = streamObject.optLong("next_live_time");
                    String title =  streamObject.optString("title");
                    String broadcast = streamObject.optString("broadcast");
                    long reg_time = streamObject.optLong("reg_time");
                    String country = streamObject.optString("country");
                    String state = streamObject.optString("state");
                    String city = streamObject.optString("city");
                    int live_status = streamObject.optInt("live_status");
                    String push_url = streamObject.optString("push_url");
                    String pull_url = streamObject.optString("pull_url");
                    int status = streamObject.optInt("status");
                    int fans = streamObject.optInt("fans");
                    String userimg = streamObject.optString("userimg");
                    String signature = streamObject.optString("signature");
                    int online_num = streamObject.optInt("online_num");
                    int level = streamObject.optInt("level");
                    int score = streamObject.optInt("score");
                    int is_follow = streamObject.optInt("is_follow");


                    // Each value read above goes to the setter at the same position in this
                    // sequence. A field added above needs its setter added at the matching place
                    // here.
                    streamInfo.setStreamId(id);
                    streamInfo.setTitle(uid);
                    streamInfo.setAddress(uname);
                    streamInfo.setStatus(sex);
                    streamInfo.setExtraInfo(picture);
                    streamInfo.setStartTime(last_live_time);
                    streamInfo.setEndTime(next_live_time);
                    streamInfo.setFlvUrl(title);
                    streamInfo.setHlsUrl(broadcast);
                    streamInfo.setCreateTime(reg_time);
                    streamInfo.setRtmpUrl(country);
                    streamInfo.setShareUrl(state);
                    streamInfo.setThumbUrl(city);
                    streamInfo.setFansCount(live_status);
                    streamInfo.setRoomTag(push_url);
                    streamInfo.setRoomNotice(pull_url);
                    streamInfo.setFollowCount(status);
                    streamInfo.setGiftCount(fans);
                    streamInfo.setLocation(userimg);
                    streamInfo.setOwnerName(signature);
                    streamInfo.setRank(online_num);
                    streamInfo.setOnlineCount(level);
                    streamInfo.setDuration(score);
                    streamInfo.setMaxLevel(is_follow);

                    streamInfoBeanList.add(streamInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            streamInfoBeanList = null;
        }
        return streamInfoBeanList;
    }
}
