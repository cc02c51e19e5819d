package com.obvolio.radar.tv.ui.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items of type T. The listeners are handed to the holders the subclass
 * creates, so they must be set before the list is shown.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected LayoutInflater inflater;
    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;
    /**
     * The adapter owns this list. setItems copies into it rather than keeping the caller's list.
     */
    private List<T> items = new ArrayList<T>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Replaces the items with a copy of the given list; null leaves the adapter empty. The caller
     * notifies the change.
     */
    public void setItems(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    public void addItems(int index, List<T> newItems) {
        if (newItems != null) {
            // The index must be within 0..size, or addAll throws. Null adds nothing, and nothing
            // is notified.
            items.addAll(index, newItems);
        }
    }

    public List<T> getItems() {
        // This is the live list; changing it changes the adapter with no notification.
        return items;
    }

    public void remove(T item) {
        // Removes the first item equal to the argument, if any. The caller notifies the change.
        items.remove(item);
    }

    public T getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
