/*
 * ProgressBar that tints its indeterminate drawable with a fixed color at the end of each
 * constructor.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ColorProgressBar extends ProgressBar {

    public ColorProgressBar(Context context) {
        super(context);
        applyTint();
    }

    public ColorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTint();
    }

    public ColorProgressBar(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        applyTint();
    }

    public void applyTint(){
        // MULTIPLY multiplies each drawable pixel by the color, so white areas take the color
        // exactly while darker parts stay darker.
        getIndeterminateDrawable().setColorFilter(0xff0abfa8,PorterDuff.Mode.MULTIPLY);
    }
}
