package com.obvolio.radar.tv.ui.view.scroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore each time a scroll comes to rest with the last row of the list in view. It
 * keeps no state, so the caller decides whether a page is already on its way.
 */
public class ScrollLoadListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Acting only when the scroll comes to rest means a fling fires once, not on every scroll
        // step.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Lists with other layout managers never trigger a load.
        if (layoutManager instanceof LinearLayoutManager) {
            int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            // An empty list reports NO_POSITION and is skipped; otherwise -1 >= 0 - 1 would fire.
            // With 10 rows, a last visible row of 9 triggers.
            if (lastVisible != RecyclerView.NO_POSITION
                    && lastVisible >= layoutManager.getItemCount() - 1) {
                onLoadMore();
            }
        }
    }

    /**
     * Empty by default; override it to start loading the next page.
     */
    public void onLoadMore() {
    }
}
