/*
 * A RelativeLayout whose touch interception falls back to not intercepting when the standard
 * RelativeLayout logic throws IllegalArgumentException; every constructor only passes through to
 * the parent.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that swallows IllegalArgumentException thrown while intercepting touch events.
 */
public class ProblematicViewGroup extends RelativeLayout {

	public ProblematicViewGroup(Context context) {
		super(context);
	}

	public ProblematicViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProblematicViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ProblematicViewGroup(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * @Description 出现IllegalArgumentException时不拦截事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = false;
		// Returning false from the catch leaves the event going to the children, as if the layout
		// had not claimed it, instead of letting the exception escape touch dispatch.
		try {
			result = super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e) {
			result = false;
		}
		return result;
	}

}
