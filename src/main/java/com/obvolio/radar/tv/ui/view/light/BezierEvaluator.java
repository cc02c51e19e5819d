/*
 * TypeEvaluator that moves a PointF along a cubic Bézier curve from the animator's start value to
 * its end value, bending through two control points fixed at construction. PeriscopeLayout uses it
 * to drive each particle's path.
 */
package com.obvolio.radar.tv.ui.view.light;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator {
    private PointF startControl;
    private PointF endControl;

    /**
     * Both values must be PointF, or the casts throw.
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        PointF startPoint = (PointF) startValue;
        PointF endPoint = (PointF) endValue;
        return interpolate(fraction, startPoint, endPoint);
    }

    public BezierEvaluator(PointF startControl, PointF endControl) {
        this.startControl = startControl;
        this.endControl = endControl;
    }

    /**
     * Cubic Bernstein form (1-t)³P0 + 3(1-t)²t·C1 + 3(1-t)t²·C2 + t³P3; at fraction 0.5 the
     * weights are 0.125, 0.375, 0.375 and 0.125. A new PointF is returned on every call.
     */
    public PointF interpolate(float fraction, PointF startValue, PointF endValue) {
        float oneMinusT = 1.0f - fraction;
        PointF point = new PointF();
        point.x = oneMinusT * oneMinusT * oneMinusT * startValue.x + 3 * oneMinusT * oneMinusT * fraction * startControl.x + 3 * oneMinusT
                * fraction * fraction * endControl.x + fraction * fraction * fraction * endValue.x;
        point.y = oneMinusT * oneMinusT * oneMinusT * startValue.y + 3 * oneMinusT * oneMinusT * fraction * startControl.y + 3 * oneMinusT
                * fraction * fraction * endControl.y + fraction * fraction * fraction * endValue.y;
        return point;
    }
}
