/*
 * Returns the display width in pixels from the context's resource display metrics.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
