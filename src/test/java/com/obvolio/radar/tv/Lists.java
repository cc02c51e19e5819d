package com.obvolio.radar.tv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What the job tests read from a screen's lists and tab strips, as a user scrolls and taps. */
public final class Lists {

    private Lists() {
    }

    /** The row at a position, scrolled to as a user would. */
    public static View row(RecyclerView list, int position) {
        // scrollToPosition only requests a layout; idling the main looper runs it so the row's
        // holder can be found.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // If idling did not bind the row, a measure and layout at the list's current size forces
        // it; a position still unbound leaves holder null on the next use.
        if (holder == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }

    /** The text of one view of each row, top to bottom; rows without that view are left out. */
    public static List<String> column(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // A list with no adapter gives an empty result.
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            // Every row is scrolled to in turn, so off-screen rows are read too; the cast fails if
            // textId names a view that is not a TextView.
            TextView text = (TextView) row(list, i).findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The shown row of the list among whose texts this one stands, or null. */
    public static View rowShowing(ViewGroup list, String text) {
        // Only attached children are searched, so rows a RecyclerView has not laid out are never
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Journey.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the view under root that shows exactly this text (a tab's title). */
    public static void tapText(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        found.performClick();
    }

    /**
     * Depth first in child order; a hidden view is skipped with its whole subtree, so the first
     * shown exact match wins.
     */
    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        // Whole-text, case-sensitive match; a title that only contains the text does not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
