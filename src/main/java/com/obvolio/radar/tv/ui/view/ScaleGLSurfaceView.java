package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Camera preview surface that turns a pinch into camera zoom steps through the ZoomListener.
 */
public class ScaleGLSurfaceView extends GLSurfaceView {

    /**
     * Side of the focus area at coefficient 1, in the camera's -1000..1000 area coordinates.
     */
    private static final int FOCUS_AREA_SIZE = 300;

    private ZoomListener zoomListener;
    private ScaleGestureDetector scaleDetector;

    public ScaleGLSurfaceView(Context context) {
        this(context, null);
    }

    public ScaleGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // The return value decides whether the detector starts a new scale factor
                        // or keeps adding to the current one.
                        return applyScale(detector.getScaleFactor());
                    }
                });
    }

    public void setZoomListener(ZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    /**
     * Doubling the distance between the fingers zooms over the full range. Returns false while the
     * pinch is still too small for a step, so the detector keeps adding to the same scale factor.
     */
    private boolean applyScale(float scaleFactor) {
        // With no listener every pinch is ignored.
        if (zoomListener == null) {
            return false;
        }
        int maxZoom = zoomListener.getMaxZoom();
        int currentZoom = zoomListener.getCurrentZoom();
        // Example: max 60, current 10, factor 1.1 gives 10 + 6 = 16. Factor 0.5 takes away half
        // the range.
        int zoom = currentZoom + Math.round((scaleFactor - 1f) * maxZoom);
        // The result is held within 0..maxZoom.
        zoom = Math.max(0, Math.min(maxZoom, zoom));
        // No step means false, so the pinch keeps building toward the next step.
        if (zoom == currentZoom) {
            return false;
        }
        // The listener's result is ignored; the step counts as applied either way.
        zoomListener.zoom(zoom);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Every touch is consumed so the detector sees whole gestures; no touch reaches click
        // handling.
        return true;
    }

    /**
     * Maps a touch point, given as fractions (0..1) of the view's width and height, to a square
     * focus area in camera coordinates (-1000..1000 on both axes) centred on it; near an edge the
     * square is moved inside.
     */
    public static Rect calculateFocusRect(float x, float y, float coefficient) {
        // The coefficient scales the side, e.g. 1.5 gives 450.
        int areaSize = (int) (FOCUS_AREA_SIZE * coefficient);
        // Example: x 0.5 maps to 0 and x 0.95 to 900.
        int centerX = (int) (x * 2000 - 1000);
        int centerY = (int) (y * 2000 - 1000);
        // This keeps the whole square inside -1000..1000 when areaSize is at most 2000. Example:
        // centre 900 with size 300 gives left 700 and right 1000.
        int left = clamp(centerX - areaSize / 2, -1000, 1000 - areaSize);
        int top = clamp(centerY - areaSize / 2, -1000, 1000 - areaSize);
        return new Rect(left, top, left + areaSize, top + areaSize);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public interface ZoomListener {
        int getCurrentZoom();

        int getMaxZoom();

        boolean zoom(int zoom);
    }
}
