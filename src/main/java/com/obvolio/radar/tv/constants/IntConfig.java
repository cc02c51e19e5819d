package com.obvolio.radar.tv.constants;

public class IntConfig {
    /**
     * 400000 ms is 400 seconds.
     */
    public static int timeoutMs = 400000;

    public static int appId = 408496;

    public static int buildVersion = 1;
}
