package com.obvolio.radar.tv.constants;

public class IntConfig {
    /**
     * The uids from uidRangeStart to uidRangeEnd sort as one group in the online lists
     * (AnchorInfoHolder).
     */
    public static int uidRangeStart = 400000;

    public static int uidRangeEnd = 408496;

    /**
     * A coin balance below this is too low for a danmaku; the recharge dialog shows instead.
     */
    public static int minCoinBalance = 1;
}
