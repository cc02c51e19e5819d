/*
 * Holds the reply to the verification info request: the inherited state, code and message, plus a
 * data block with getters and no setters, so only reflection-based parsing can fill it.
 */
package com.obvolio.radar.tv.bean;

/**
 * The account's verification info: email and phone, each with a status where 1 means verified.
 */
public class VerifyInfo extends ObvoLioResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String email;
        /**
         * An int status that the reply leaves unset stays 0, so a check for 1 reads it as
         * unverified; phoneStatus behaves the same way.
         */
        private int emailStatus;
        private String phone;
        private String phonecode;
        private int phoneStatus;

        public String getEmail() {
            return email;
        }

        public int getEmailStatus() {
            return emailStatus;
        }

        public String getPhone() {
            return phone;
        }

        public String getPhonecode() {
            return phonecode;
        }

        public int getPhoneStatus() {
            return phoneStatus;
        }
    }
}
