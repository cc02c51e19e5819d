/*
 * Checks how the load-more wrapper places its extra rows around a wrapped adapter. As the asserts
 * show, the load-more view takes position 0, and a header shifts the wrapped rows by one. A small
 * NameAdapter binds strings into plain TextViews so the wrapped rows are easy to read. The first
 * test lays out a real RecyclerView and clicks a row; the second only listens to the wrapper's
 * change notifications.
 */
package com.obvolio.radar.tv.ui.view.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadMoreWrapperAdapterTest {

    /**
     * Builds ClickableViewHolders with the base adapter's click listeners, so a row's click
     * reaches the listener set on names.
     */
    private static class NameAdapter extends BaseRecyclerAdapter<String> {
        NameAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ClickableViewHolder(new TextView(context), onItemClickListener,
                    onItemLongClickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(getItem(position));
        }
    }

    @Test
    public void rowsFollowTheLoadMoreViewAndClicksReportTheListPosition() {
        Application app = RuntimeEnvironment.getApplication();
        NameAdapter names = new NameAdapter(app);
        names.setItems(Arrays.asList("ann", "bob"));
        final List<Integer> clicked = new ArrayList<>();
        names.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clicked.add(position);
            }
        });
        LoadMoreView loadMoreView = new LoadMoreView(app);
        LoadMoreWrapperAdapter wrapper = new LoadMoreWrapperAdapter(names);
        wrapper.setLoadMoreView(loadMoreView);
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(wrapper);
        // Measuring and laying out at 100 by 500 creates the view holders that
        // findViewHolderForAdapterPosition returns.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 500);

        // Two names plus the load-more row give 3.
        assertEquals(3, wrapper.getItemCount());
        assertSame(loadMoreView, list.findViewHolderForAdapterPosition(0).itemView);
        View bobRow = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("bob", ((TextView) bobRow).getText().toString());
        bobRow.performClick();
        // The listener gets 2, bob's position in the wrapper, not 1, his position in the names
        // list.
        assertEquals(Arrays.asList(2), clicked);
    }

    @Test
    public void changesOfTheWrappedListArriveShiftedByTheExtraRows() {
        Application app = RuntimeEnvironment.getApplication();
        NameAdapter names = new NameAdapter(app);
        names.setItems(Arrays.asList("ann", "bob", "cy"));
        LoadMoreWrapperAdapter wrapper = new LoadMoreWrapperAdapter(names);
        // One header and no load-more view here, so wrapped positions shift by exactly one.
        wrapper.addHeader(new View(app));
        final List<String> events = new ArrayList<>();
        wrapper.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                events.add("removed " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                events.add("inserted " + positionStart + "+" + itemCount);
            }
        });

        names.remove("bob");
        // Only names notifies, and the wrapper relays it shifted: bob's removal at 1 arrives as
        // removed at 2.
        names.notifyItemRemoved(1);
        names.addItems(0, Arrays.asList("zed", "yan"));
        // The insert of 2 at position 0 arrives as 1+2; the count is the header plus ann, cy, zed
        // and yan, so 5.
        names.notifyItemRangeInserted(0, 2);

        assertEquals(Arrays.asList("removed 2+1", "inserted 1+2"), events);
        assertEquals(5, wrapper.getItemCount());
    }
}
