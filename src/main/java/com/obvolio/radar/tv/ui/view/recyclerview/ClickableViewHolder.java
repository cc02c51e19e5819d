/*
 * Sends taps on a RecyclerView row to callbacks that may be null. At construction the holder
 * registers itself as the row's click and long-click listener. It then passes each event, with the
 * holder's current adapter position, to whichever callback was supplied.
 */
package com.obvolio.radar.tv.ui.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder whose whole row reports clicks and long clicks with its adapter position. Behind a
 * LoadMoreWrapperAdapter that position counts the wrapper's header rows too.
 */
public class ClickableViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public ClickableViewHolder(View itemView, OnItemClickListener onItemClickListener,
                               OnItemLongClickListener onItemLongClickListener) {
        super(itemView);
        this.onItemClickListener = onItemClickListener;
        this.onItemLongClickListener = onItemLongClickListener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while adapter updates
            // are pending, so the callback may receive -1.
            onItemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // With no long-click callback this returns false, so the long press is not consumed and
        // the view's default handling goes on.
        return onItemLongClickListener != null
                && onItemLongClickListener.onItemLongClick(v, getAdapterPosition());
    }
}
