package com.obvolio.radar.tv.ui.view.recyclerview;

import android.view.View;

/**
 * Row click callback; position is the holder's position in the adapter the RecyclerView holds.
 */
public interface OnItemClickListener {
    /**
     * position may be RecyclerView.NO_POSITION if the row left the adapter before the click was
     * handled.
     */
    void onItemClick(View view, int position);
}
