package com.obvolio.radar.tv.constants;

/**
 * Global flags that EnvSwitcher overwrites at startup.
 */
public class EnvFlags {
    // 环境标识
    public static boolean isDevEnv = false;
    public static boolean isStagingEnv = false;

    public static boolean sEnableLog = true;

    public static boolean sEnableStats = true;

    /**
     * Whether a request made with no network opens the no-network prompt (TokenAndNetworkActivity,
     * 193); read by NetWorkManager.checkNetwork.
     */
    public static boolean isNetworkPromptEnabled = true;
}
