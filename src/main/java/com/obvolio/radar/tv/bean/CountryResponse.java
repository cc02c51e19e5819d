package com.obvolio.radar.tv.bean;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Response of the country list; data.array maps an initial letter to the countries under it.
 */
public class CountryResponse extends ObvoLioResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * LinkedHashMap keeps the initial letters in the order they were parsed, so iteration
         * follows the server's order.
         */
        private LinkedHashMap<String, List<Country>> array;

        public LinkedHashMap<String, List<Country>> getArray() {
            return array;
        }
    }
}
