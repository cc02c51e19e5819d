package com.obvolio.radar.tv.bean;

/**
 * Response to a verification code request; data.ret is the result code the presenters branch on,
 * 1000 meaning the code was sent.
 */
public class VerifyCodeResponse extends ObvoLioResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * ret is 0 when the reply has no ret, so such a reply counts as not sent.
         */
        private int ret;

        public int getRet() {
            return ret;
        }
    }
}
