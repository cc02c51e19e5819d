package com.obvolio.radar.tv.service.iab.c;

import com.obvolio.radar.tv.net.api.NetWorkManager;

/**
 * Urls of the app's own billing path: checkoutUrl creates the server order before a store
 * purchase, responseUrl takes the report of a completed recharge. They follow the environment's
 * base url; set them directly to point the app at another server.
 */
public class IabUrls {
    public static String checkoutUrl;
    public static String responseUrl;

    static {
        // Runs once when the class loads, with whatever base url NetWorkManager holds then.
        refreshUrls();
    }

    /**
     * Called after the environment changes, once NetWorkManager holds the new base url.
     */
    public static void refreshUrls() {
        // No separator is added, so baseUrl must end with a slash.
        checkoutUrl = NetWorkManager.baseUrl + "iab/checkout";
        responseUrl = NetWorkManager.baseUrl + "iab/response";
    }
}
