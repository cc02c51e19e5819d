/*
 * Keeps a preview container from shrinking when later measure passes offer it less height.
 */
package com.obvolio.radar.tv.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Measures its content with an exact height that never drops below the largest
 * positive height it has been given so far.
 */
public class VideoPreViewWrapView extends FrameLayout {
    /**
     * The largest positive height seen so far; it starts at 0 and never decreases.
     */
    private int maxHeight;

    public VideoPreViewWrapView(Context context) {
        super(context);
    }

    public VideoPreViewWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPreViewWrapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoPreViewWrapView(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A size of 0, as an unspecified spec may carry, leaves maxHeight unchanged.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (height > 0 && maxHeight < height) {
            maxHeight = height;
        }
        // For example, offers of 600 and then 400 both measure at exactly 600; before any positive
        // offer, the exact height is 0.
        int fixedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec
                .EXACTLY);
        super.onMeasure(widthMeasureSpec, fixedHeightMeasureSpec);
    }
}
