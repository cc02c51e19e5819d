/*
 * Builds a list of store products from a JSON array, keeping the "pid", "title" and "subTitle" of
 * each element. A null or empty array gives null.
 */
package com.obvolio.radar.tv.service.parser;

import com.obvolio.radar.tv.service.featured.StoreProductBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListParser {

    public static List<StoreProductBean> parse(JSONArray jsonArray) {
        List<StoreProductBean> productBeanList = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            productBeanList = new ArrayList<StoreProductBean>();
            // Each element has its own try block, so a failure on one element leaves out only that
            // element and the loop goes on.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String PID = jsonObject.getString("pid");
                    String title = jsonObject.getString("title");
                    // The value is discarded, but the key is still required: an element without
                    // "priceDescription" throws and is left out of the list.
                    jsonObject.getString("priceDescription");
                    String subTitle = jsonObject.getString("subTitle");

                    StoreProductBean productBean = new StoreProductBean();
                    productBean.setPid(PID);
                    productBean.setTitle(title);
                    productBean.setSubTitle(subTitle);
                    productBeanList.add(productBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return productBeanList;
    }
}
