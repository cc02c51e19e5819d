package com.obvolio.radar.tv.ui.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.R;

/**
 * Shows the level badge and the gender icon of a user.
 */
public class ImageLoader {

    /**
     * Gender codes as the gender screen saves them: 1 male, 2 female, 3 MTF, 4 FTM, 5 nonbinary,
     * 6 gender fluid. 0 (secret) and any other code have no icon.
     */
    private static final int[] GENDER_ICONS = {R.drawable.icon_gender_male,
            R.drawable.icon_gender_female, R.drawable.icon_gender_mtf, R.drawable.icon_gender_ftm,
            R.drawable.icon_gender_nonbinary, R.drawable.icon_gender_fluid};

    /**
     * Levels below 1 show the level 1 badge and levels above 60 the level 60 badge.
     */
    public static void loadLevelIcon(Context context, int level, ImageView view) {
        // Examples: level 12 uses index 11; level 0 or below uses 0; level 75 uses 59.
        int index = Math.max(0, Math.min(level, LevelIcons.icons.length) - 1);
        Glide.with(context).load(LevelIcons.icons[index]).into(view);
    }

    public static void setGenderIcon(int gender, ImageView view) {
        // Code n uses GENDER_ICONS[n - 1]. When the view is hidden it keeps its previous image.
        if (gender >= 1 && gender <= GENDER_ICONS.length) {
            view.setImageResource(GENDER_ICONS[gender - 1]);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
