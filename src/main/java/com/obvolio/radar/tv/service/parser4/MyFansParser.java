/*
 * Reads a paged fan or following list from an HTTP response body into MyFansInfoData. The
 * top-level state and code are always copied. Only when state is true is the data object read for
 * paging counts and the list. Each list entry becomes a FansInfoBean with its level fields and,
 * when present, anchor room info parsed by RoomInfoParser. Any exception throws away the whole
 * result and returns null.
 */
package com.obvolio.radar.tv.service.parser4;

import com.obvolio.radar.tv.service.anchor.model.FansInfoBean;
import com.obvolio.radar.tv.service.anchor.response.MyFansInfoData;
import com.obvolio.radar.tv.service.parser.RoomInfoParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFansParser {
    public static MyFansInfoData parseMyFans(Response response) {
        MyFansInfoData result = null;
        try {
            String myFansList = response.body().string();
            LogUtil.logDebug("debug_log", "MyFansPaser--> 获取我的关注或者关注我的 结果=" + myFansList);
            // The result is created before parsing so that state and code can be set on it, but
            // the catch block sets it back to null on any failure.
            result = new MyFansInfoData();
            JSONObject myFansJsonObject = new JSONObject(myFansList);
            boolean isState = myFansJsonObject.optBoolean("state");
            result.setState(isState);

            result.setCode(myFansJsonObject.optInt("code"));
            if(isState) {
                // getJSONObject is strict: a state of true without a data object throws, and the
                // whole result becomes null.
                JSONObject jsonObject = myFansJsonObject.getJSONObject("data");
                int totalPage = jsonObject.optInt("totalpage");
                result.setPage(totalPage);

                int limit = jsonObject.optInt("limit");
                int nowPage = jsonObject.optInt("nowpage");
                result.setLimit(limit);
                result.setNowPage(nowPage);


                int total_num = jsonObject.optInt("totalnum");
                result.setTotalNum(total_num);

                LogUtil.logDebug("debug_log","MyFansPaser-->nowPage="+nowPage+"limit="+limit);

                // optJSONArray gives null when list is absent, and the length check then throws,
                // which ends in a null result. An empty list leaves myFans unset rather than set
                // to an empty list.
                JSONArray list = jsonObject.optJSONArray("list");
                if(list.length() > 0) {
                    List<FansInfoBean> myFans = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject object = list.getJSONObject(i);
                        FansInfoBean myFansInfo = new FansInfoBean();
                        myFansInfo.setUid(object.optString("uid"));
                        myFansInfo.setUserImg(object.optString("userimg"));
                        myFansInfo.setName(object.optString("name"));
                        myFansInfo.setSignature(object.optString("signature"));
                        myFansInfo.setSex(object.optInt("sex"));
                        myFansInfo.setIsFollow(object.optInt("isfollow"));
                        // Every entry must have a level object. One entry without it fails the
                        // whole parse.
                        JSONObject levelObject = object.getJSONObject("level");
                        myFansInfo.setLvl(levelObject.optInt("lvl"));
                        myFansInfo.setExp(levelObject.optInt("exp"));
                        myFansInfo.setLevelExp(levelObject.optInt("level_exp"));
                        myFansInfo.setNextExp(levelObject.optInt("next_exp"));
                        myFansInfo.setNextCoin(levelObject.optInt("next_coin"));
                        // Only an object value for anchorinfo is parsed into user info. Any other
                        // form leaves it unset.
                        if (object.has("anchorinfo")) {
                            Object anchorObject = object.get("anchorinfo");
                            if (anchorObject instanceof JSONObject) {
                                myFansInfo.setUserInfo(RoomInfoParser.parse(object.getJSONObject("anchorinfo")));
                            } else if (anchorObject instanceof JSONArray) {
                            }
                        }
                        myFans.add(myFansInfo);
                    }
                    result.setMyFans(myFans);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logDebug("debug_log","MyFansPaser-->解析我的粉丝  异常"+e);
            result = null;
        }

        return result;
    }
}
