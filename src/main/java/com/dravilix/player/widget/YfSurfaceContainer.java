/*
 * Layout that hosts the video surface and lets a SurfaceTouchHelper decide whether touches are
 * taken from its children.
 */
package com.dravilix.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.dravilix.player.ui.touch.SurfaceTouchHelper;

public class YfSurfaceContainer extends LinearLayout {
	private SurfaceTouchHelper touchHelper = new SurfaceTouchHelper();

    public YfSurfaceContainer(Context context, AttributeSet attrs) {
    	
        super(context, attrs);
    }

    public YfSurfaceContainer(Context context, AttributeSet attrs, int defStyle) {
    	
        super(context, attrs, defStyle);
    }

    /**
     * touchHelper alone decides interception, given this layout and the event.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return touchHelper.interceptTouchEvent(this,event);
    }

    public void setOnTouchListener(OnTouchListener l) {
    	
        super.setOnTouchListener(l);
      
        // The same listener is also handed to touchHelper, so the view and the helper hold the
        // same one.
        touchHelper.setOnTouchListener(l);
    }
}
