package com.obvolio.radar.tv.bean;

/**
 * Response of the new-message check: whether there is a new message, and the poll interval in
 * seconds.
 */
public class NewMessageResponse extends ObvoLioResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean is_new;
        /**
         * 0 when the JSON leaves it out, which would mean polling with no wait.
         */
        private long timing;

        public boolean is_new() {
            return is_new;
        }

        public long getTiming() {
            return timing;
        }
    }
}
