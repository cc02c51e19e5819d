/*
 * Parses a recharge-order history reply into RechargeHistoryData. The reply's code, state and
 * message are kept only when a data object is present. When it is absent, or when the JSON is
 * malformed, the method returns null. The paging counts and the list come from that data object,
 * with each list entry mapped to a RechargeHistoryBean.
 */
package com.obvolio.radar.tv.service.parser4;

import com.obvolio.radar.tv.service.anchor.model.RechargeHistoryBean;
import com.obvolio.radar.tv.service.anchor.response.RechargeHistoryData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListParser {
    public static RechargeHistoryData  parseOrderList(String originData){
        // Two variables are used so that retData is returned through data only after the data
        // object has been read. Without a data object the method returns null, even though retData
        // was built.
        RechargeHistoryData data = null;
        RechargeHistoryData retData =  new RechargeHistoryData();
        try{
            JSONObject dataObject =  new JSONObject(originData);

            // These top-level values are optional: a missing code reads as 0, a missing state as
            // false and a missing message as an empty string.
            int code =  dataObject.optInt("code");
            boolean state =  dataObject.optBoolean("state");
            String message = dataObject.optString("message");


            JSONObject contentObject =  dataObject.optJSONObject("data");
            if(contentObject != null){

                int limit =  contentObject.optInt("limit");
                int now_page =  contentObject.optInt("now_page");
                int total_page =  contentObject.optInt("total_page");
                int total_num =  contentObject.optInt("total_num");

                retData.setCode(code);
                retData.setState(state);
                retData.setMessage(message);
                retData.setLimit(limit);
                retData.setNowPage(now_page);
                retData.setTotalPage(total_page);
                retData.setTotalNum(total_num);

                JSONArray array =  contentObject.optJSONArray("list");
                // A missing or empty list sets the beans to null explicitly, so callers must check
                // for null rather than for an empty list.
                if(array != null && array.length() != 0) {
                    List<RechargeHistoryBean> datas = new ArrayList<>();
                    for(int i = 0;i< array.length();i++){
                        JSONObject jsonObject =  array.getJSONObject(i);
                        RechargeHistoryBean bean = new RechargeHistoryBean();

                        String  order_id = jsonObject.optString("order_id");
                        String  product_id = jsonObject.optString("product_id");
                        String  product_title = jsonObject.optString("prodcut_title");
                        String  product_sub_title =  jsonObject.optString("product_sub_title");
                        int  status =  jsonObject.optInt("status");
                        // Times are read with optLong, so a missing time becomes 0. Their unit is
                        // whatever the server sends.
                        long  create_time =  jsonObject.optLong("create_time");
                        long  pay_time =  jsonObject.optLong("pay_time");

                        bean.setOrderId(order_id);
                        bean.setProductId(product_id);
                        bean.setProductTitle(product_title);
                        bean.setProductSubTitle(product_sub_title);
                        bean.setStatus(status);
                        bean.setCreateTime(create_time);
                        bean.setPayTime(pay_time);

                        datas.add(bean);
                    }
                    retData.setRechargeBeans(datas);
                }else {
                    retData.setRechargeBeans(null);
                }
                data = retData;
            }

        }catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
