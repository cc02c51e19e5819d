/*
 * ListView whose only change in behaviour is that exceptions thrown while laying out children are
 * swallowed.
 */
package com.obvolio.radar.tv.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

public class ChatListView extends ListView{

    public ChatListView(Context context) {
        super(context);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The four-argument super constructor exists from API 21, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChatListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void layoutChildren() {
        // Any Exception from the base layout pass is printed and dropped, so that frame's layout
        // may be incomplete instead of crashing the app; Errors still propagate.
        try {
            super.layoutChildren();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }
}
