package com.obvolio.radar.tv.ui.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Row that shows a spinner while more can be loaded (state 1) or is loading (state 2); in state 3
 * (idle or nothing more) it shows nothing.
 */
public class LoadMoreView extends FrameLayout {

    /**
     * Starts in state 3, so a new view shows no spinner until it is set to 1 or 2.
     */
    private int state = 3;
    private ProgressBar progressBar;

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        // The progress bar must exist before this call, because setState changes its visibility.
        setState(state);
    }

    public void setState(int state) {
        this.state = state;
        // Every state other than 1 or 2 hides the spinner, not only 3. GONE rather than INVISIBLE
        // means the spinner takes no room.
        progressBar.setVisibility(state == 1 || state == 2 ? View.VISIBLE : View.GONE);
    }

    public int getState() {
        return state;
    }
}
