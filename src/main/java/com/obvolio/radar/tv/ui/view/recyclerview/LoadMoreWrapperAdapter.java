/*
 * Wraps another adapter so that an optional load-more row and any number of header rows come
 * before the wrapped rows. The number of these extra rows is the offset used throughout. View
 * types pick the extra holders, binding subtracts the offset, and the observer registered in the
 * constructor adds it to each range the wrapped adapter reports.
 */
package com.obvolio.radar.tv.ui.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the load-more view (when set) and then the header views above the rows of the wrapped
 * adapter. Positions seen by the RecyclerView, and so by the click listeners, count these extra
 * rows; the wrapped adapter binds with its own positions.
 */
public class LoadMoreWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both sentinels sit at the bottom of the int range, and header types run upward from
     * TYPE_HEADER by header index. They stay distinct from the wrapped adapter's own types as long
     * as those types stay above TYPE_HEADER + headers.size().
     */
    private static final int TYPE_LOAD_MORE = Integer.MIN_VALUE;
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private final List<View> headers = new ArrayList<View>();
    private View loadMoreView;

    public LoadMoreWrapperAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Adding the extra count turns a wrapped position into this adapter's position.
                // For example, with a load-more view and two headers, a change to wrapped rows
                // 0..1 is reported as rows 3..4.
                notifyItemRangeChanged(positionStart + getExtraCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getExtraCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getExtraCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeader(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    public void setLoadMoreView(View loadMoreView) {
        this.loadMoreView = loadMoreView;
        notifyDataSetChanged();
    }

    private int getExtraCount() {
        return (loadMoreView != null ? 1 : 0) + headers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (loadMoreView != null) {
            if (position == 0) {
                return TYPE_LOAD_MORE;
            }
            // This steps past the load-more slot so that the index below counts from the first
            // header. With a load-more view and two headers, position 2 becomes 1 and yields
            // TYPE_HEADER + 1.
            position--;
        }
        if (position < headers.size()) {
            return TYPE_HEADER + position;
        }
        return adapter.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            return new ExtraViewHolder(loadMoreView);
        }
        // A header type encodes the header's index, so subtracting TYPE_HEADER maps it back to its
        // view in headers.
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            return new ExtraViewHolder(headers.get(viewType - TYPE_HEADER));
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Extra rows are fixed views, so only the wrapped holders are bound, at the position minus
        // the extra count.
        if (!(holder instanceof ExtraViewHolder)) {
            adapter.onBindViewHolder(holder, position - getExtraCount());
        }
    }

    @Override
    public int getItemCount() {
        return getExtraCount() + adapter.getItemCount();
    }

    private static class ExtraViewHolder extends RecyclerView.ViewHolder {
        ExtraViewHolder(View itemView) {
            super(itemView);
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
