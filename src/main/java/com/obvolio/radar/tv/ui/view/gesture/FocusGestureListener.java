/*
 * Moves a focus marker view to wherever the user single-taps inside a FrameLayout, keeping the
 * marker fully inside the container and making it visible. Only the single-tap-up callback does
 * anything; the other gesture callbacks return false or are empty.
 */
package com.obvolio.radar.tv.ui.view.gesture;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obvolio.radar.tv.ui.view.FocusView;

public class FocusGestureListener implements GestureDetector.OnGestureListener {

    private FrameLayout container;
    private FocusView focusView;

    public FocusGestureListener(FrameLayout container, FocusView focusView) {
        super();
        this.container = container;
        this.focusView = focusView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The tap event arrives as an ACTION_UP, so that is the only action handled; any other
        // action skips placement but still returns true.
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
                int eventX = (int) e.getX();
                int eventY = (int) e.getY();
                Log.e("FocusGestureListener", "eventX = " + eventX + ", eventY = " + eventY);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) focusView.getLayoutParams();
                // Centres the marker on the tap, e.g. a tap at (300, 200) with a 100x80 marker
                // gives left 250 and top 160.
                int left = eventX - focusView.getWidth() / 2;
                int top = eventY - focusView.getHeight() / 2;
                // When the space right of the tap is narrower than the marker, it is pinned to the
                // right edge: container width 1920, tap x 1880, marker 100 gives 40 < 100, so left
                // becomes 1820.
                if (container.getWidth() - eventX < focusView.getWidth()) {
                    left = container.getWidth() - focusView.getWidth();
                }
                if (container.getHeight() - eventY < focusView.getHeight()) {
                    top = container.getHeight() - focusView.getHeight();
                }
                // Clamps negative offsets to 0 so taps near the left or top edge keep the marker
                // inside.
                left = left <= 0 ? 0 : left;
                top = top <= 0 ? 0 : top;
                // The cast above requires the marker's layout params to be
                // FrameLayout.LayoutParams; the new margins only take effect after requestLayout.
                layoutParams.setMargins(left, top, 0, 0);
                focusView.requestLayout();
                focusView.setVisibility(View.VISIBLE);
                break;
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
