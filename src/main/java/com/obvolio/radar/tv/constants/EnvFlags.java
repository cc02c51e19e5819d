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
}
