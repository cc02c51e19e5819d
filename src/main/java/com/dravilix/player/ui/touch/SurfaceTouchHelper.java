package com.dravilix.player.ui.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the touch listener of a video surface's container see touches before the views inside it
 * do, and take the gesture from them when it handles the touch.
 */
public class SurfaceTouchHelper {
	private View.OnTouchListener listener;

	public void setOnTouchListener(View.OnTouchListener listener) {
		this.listener = listener;
	}

	/**
	 * True when the listener handled the event, so the container keeps the rest of the gesture.
	 */
	public boolean interceptTouchEvent(View container, MotionEvent event) {
		// With no listener nothing is intercepted, and touches reach the child views as usual.
		return listener != null && listener.onTouch(container, event);
	}
}
