/*
 * Reads the integer total and add fields from attachment JSON.
 */
package com.obvolio.radar.tv.chatroom.attachment;

import org.json.JSONObject;

public class TotalAddAttachment extends BaseAttachment {

    private int total;
    private int add;


    @Override
    protected void parseFields(JSONObject data) {
        // getInt throws when a key is missing or not numeric; if add is absent, total is still set
        // and add keeps its prior value, 0 on a new object.
        try {
            total = data.getInt("total");
            add = data.getInt("add");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getTotal() {
        return total;
    }

    public int getAdd() {
        return add;
    }
}
