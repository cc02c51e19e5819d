package com.obvolio.radar.tv.ui.view.recyclerview;

import android.view.View;

/**
 * Row long-click callback; returning true consumes the long click.
 */
public interface OnItemLongClickListener {
    /**
     * Called only when a listener was given to the holder; position is as for OnItemClickListener.
     */
    boolean onItemLongClick(View view, int position);
}
