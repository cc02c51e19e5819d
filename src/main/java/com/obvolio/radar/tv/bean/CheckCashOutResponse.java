package com.obvolio.radar.tv.bean;

/**
 * Response to the cash-out switch check; its data holds the URL of the cash-out page.
 */
public class CheckCashOutResponse extends ObvoLioResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Filled only from the JSON, as there is no setter; null when the response has no url.
         */
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
