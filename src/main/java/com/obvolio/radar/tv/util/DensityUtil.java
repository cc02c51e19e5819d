/*
 * Converts dp and sp values to whole pixels using the display metrics of the app context, or of a
 * given context in the two-argument dpToPx.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;

import com.obvolio.radar.tv.App;

public final class DensityUtil {

    private static Context getAppContext() {
        return App.getAppContext();
    }

    /**
     * dp to px
     */
    public static int dpToPx(float dpValue) {
        final float scale = getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 1.75 is
        // 17.5, plus 0.5 gives 18.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int spToPx(float sp) {
        final float fontScale = getAppContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * fontScale + 0.5f);
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
