package com.obvolio.radar.tv.ui.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvolio.radar.tv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of share platform items: index 0 Facebook, 1 Twitter, 2 Instagram, each starting with its
 * normal icon and unselected. Subclasses react to the item clicks.
 */
public class BaseShareButton extends LinearLayout {

    /**
     * The context given at construction, kept for subclasses.
     */
    protected Context shareContext;
    protected List<View> itemViews = new ArrayList<View>();
    protected int itemCount;
    /**
     * One flag per item, with the same indices as itemViews; all start false.
     */
    protected boolean[] selectedStates;
    protected int shareMode;

    public BaseShareButton(Context context) {
        this(context, null);
    }

    public BaseShareButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseShareButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shareContext = context;
        setGravity(Gravity.CENTER);
        // itemViews, itemCount and selectedStates all take their size from this array. Adding a
        // platform here grows all three together.
        int[] icons = {R.drawable.share_facebook_normal, R.drawable.share_twitter_normal,
                R.drawable.share_instagram_normal};
        for (int icon : icons) {
            ImageView itemView = new ImageView(context);
            itemView.setImageResource(icon);
            // Each item has weight 1, so the items share the row's spare width equally.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, 1);
            addView(itemView, params);
            itemViews.add(itemView);
        }
        itemCount = itemViews.size();
        selectedStates = new boolean[itemCount];
    }

    public int getSize() {
        return itemViews.size();
    }

    /**
     * index must be between 0 and getSize() - 1. The cast holds because only ImageViews are added
     * to itemViews.
     */
    public void setItemIcon(int index, int resId) {
        ((ImageView) itemViews.get(index)).setImageResource(resId);
    }

    /**
     * Kept for the host's use; the items and their click handling are the same in every mode.
     */
    public void setShareMode(int shareMode) {
        this.shareMode = shareMode;
    }
}
