package com.obvolio.radar.tv.bean;

import java.util.List;

/**
 * One page of a message room: the page number, the page count and the messages of the page.
 */
public class RoomMessageResponse extends ObvoLioResponse {
    /**
     * data can be null, and so can its list. Callers check both before paging through messages.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int page;
        private int totalPage;
        private List<Message> list;

        public int getPage() {
            return page;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<Message> getList() {
            return list;
        }
    }
}
