/*
 * Lazily builds the OkHttpClient shared through getClient, re-checking under a class lock so that
 * only one client is built.
 */
package com.obvolio.radar.tv.net.support;

import com.obvolio.radar.tv.util.LogUtil;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkHttpClientProvider {

    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (OkHttpClientProvider.class) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    try {
                        // Stetho is looked up by name, so the app does not need it to compile. If
                        // the class is missing or cannot be instantiated, the client is built
                        // without it and only an info line is logged.
                        Class intercepterClass = Class.forName("com.facebook.stetho.okhttp3.StethoInterceptor");
                        builder.addNetworkInterceptor((Interceptor) intercepterClass.newInstance());
                    } catch (Exception e) {
                        LogUtil.logInfo("OkHttpClientProvider", "com.facebook.stetho.okhttp3.StethoInterceptor not found");
                    }
                    client = builder.build();
                }
            }
        }
        return client;
    }
}
