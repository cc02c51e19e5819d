/*
 * Maps a room status JSON object onto a PayOrderBean. It also turns each element of the
 * "broadcast" array into an ExtraInfoAttachment through NoticeParser. Only a null input gives
 * null.
 */
package com.obvolio.radar.tv.service.parser;

import com.obvolio.radar.tv.chatroom.attachment.ExtraInfoAttachment;
import com.obvolio.radar.tv.parser.NoticeParser;
import com.obvolio.radar.tv.service.featured.PayOrderBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomStatusParser {

    public static PayOrderBean parse(JSONObject jsonObject) {
        PayOrderBean orderBean = null;
        if (jsonObject != null) {
            orderBean = new PayOrderBean();
            try {
                // "allow_watch" goes into the order status, "rid" into the order id, "buck" into
                // the creation time, "status" into the quantity and "spotlike" into the total
                // amount. All are optional and default to 0 or an empty string.
                orderBean.setOrderStatus(jsonObject
                        .optInt("allow_watch"));
                orderBean.setOrderId(jsonObject.optString("rid"));
                long payTime = jsonObject.optLong("buck");
                orderBean.setCreateTime(payTime);
                int quantity = jsonObject.optInt("status");
                orderBean.setQuantity(quantity);
                int amount = jsonObject.optInt("spotlike");
                orderBean.setTotalAmount(amount);

                // getJSONArray throws when "broadcast" is missing or not an array. The catch then
                // leaves the items unset while the scalar fields above are kept.
                JSONArray items = jsonObject.getJSONArray("broadcast");
                if (items != null && items.length() > 0) {
                    ArrayList<ExtraInfoAttachment> payItemList = new ArrayList<ExtraInfoAttachment>();
                    // A non-object element throws and stops the loop, and setItems is then
                    // skipped, so no notices are stored even for elements already parsed.
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject data = items
                                .getJSONObject(i);
                        ExtraInfoAttachment payItem = NoticeParser
                                .parseNotice(data);
                        payItemList.add(payItem);
                    }
                    orderBean.setItems(payItemList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return orderBean;
    }
}
