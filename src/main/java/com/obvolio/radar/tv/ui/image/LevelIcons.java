package com.obvolio.radar.tv.ui.image;

import com.obvolio.radar.tv.R;

/**
 * Level badges for user levels 1 to 60: icons[level - 1]. Levels share a badge in bands of five
 * (1-5, 6-10, ... 56-60), the same bands the experience screen shows.
 */
public class LevelIcons {

    /**
     * There are twelve bands, one badge each. Band k starts at level 5k + 1.
     */
    private static final int[] BAND_ICONS = {
            R.drawable.img_level_big1, R.drawable.img_level_big6, R.drawable.img_level_big11,
            R.drawable.img_level_big16, R.drawable.img_level_big21, R.drawable.img_level_big26,
            R.drawable.img_level_big31, R.drawable.img_level_big36, R.drawable.img_level_big41,
            R.drawable.img_level_big46, R.drawable.img_level_big51, R.drawable.img_level_big56};

    /**
     * The length must not exceed five times BAND_ICONS.length, or the loop runs past the bands.
     */
    public static final int[] icons = new int[60];

    static {
        for (int i = 0; i < icons.length; i++) {
            // Example: index 11 (level 12) falls in band 2, which is the level 11 badge.
            icons[i] = BAND_ICONS[i / 5];
        }
    }
}
