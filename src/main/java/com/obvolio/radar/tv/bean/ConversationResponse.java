/*
 * Extends ObvoLioResponse with a LinkedHashMap of Message values keyed by String, so iterating it
 * follows the order in which entries were inserted.
 */
package com.obvolio.radar.tv.bean;

import java.util.LinkedHashMap;

public class ConversationResponse extends ObvoLioResponse {
    private LinkedHashMap<String, Message> data;

    public LinkedHashMap<String, Message> getData() {
        return data;
    }

    public void setData(LinkedHashMap<String, Message> data) {
        this.data = data;
    }
}
