/*
 * Checks when the scroll listener asks for more data by laying out a 20-row list and calling
 * onScrollStateChanged directly, with no touch scrolling. A load is expected only when the state
 * turns idle with the last row in view. Dragging, or turning idle at the top, must not load.
 */
package com.obvolio.radar.tv.ui.view.scroll;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScrollLoadListenerTest {

    @Test
    public void loadsMoreOnlyWhenAScrollStopsWithTheLastRowInView() {
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Rows 100 high in a list 500 high show five at a time, so at the top the last
                // row, 19, is well out of view.
                row.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        // An array so the anonymous listener can increment the count.
        final int[] loads = {0};
        ScrollLoadListener listener = new ScrollLoadListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        };

        layout(list);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(0, loads[0]);

        // Puts row 19 in view; the layout that follows makes the jump take effect before the state
        // calls.
        list.scrollToPosition(19);
        layout(list);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_DRAGGING);
        assertEquals(0, loads[0]);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        // Idle with the last row in view gives exactly one load.
        assertEquals(1, loads[0]);
    }

    /**
     * Measures exactly 100 by 500 and lays out, so the layout manager's visible positions are
     * current.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 500);
    }
}
