package com.obvolio.radar.tv.ui.view.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-down refresh container: a pull past the threshold shows the spinner and calls the
 * OnRefreshListener; setRefreshing(false) hides the spinner again.
 */
public class PullRefreshLayout extends SwipeRefreshLayout {

    /**
     * All behaviour comes from SwipeRefreshLayout. The two-argument constructor lets the layout be
     * inflated from XML.
     */
    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
