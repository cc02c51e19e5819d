/*
 * Evaluates a cubic Bezier curve for a property animator, which passes the fraction and the start
 * and end points while the two control points stay fixed from construction. Each call writes into
 * one reused PointF and returns it, so the same object changes on every frame.
 */
package com.obvolio.radar.tv.ui.animation.plane.bezier;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator {

	private PointF controlPoint1;
	private PointF controlPoint2;
	private PointF point;

	@Override public Object evaluate(float time, Object go, Object end) {
		return bezierPoint(time, (PointF) go, (PointF) end);
	}

	public BezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
		this.controlPoint1 = controlPoint1;
		this.controlPoint2 = controlPoint2;
		point = new PointF();
	}

	/**
	 * Cubic Bezier point for the two control points of this evaluator.
	 *
	 * @param t        参数t
	 * @param startPoint 起始点
	 * @param endPoint 结束点
	 */
	public PointF bezierPoint(float t, PointF startPoint, PointF endPoint) {
		// Bernstein weights: at t = 0.5 they are 0.125, 0.375, 0.375 and 0.125 for start, first
		// control, second control and end.
		float tempFloat = 1.0f - t;
		point.x = tempFloat * tempFloat * tempFloat * startPoint.x + 3 * tempFloat * tempFloat * t * controlPoint1.x + 3 * tempFloat * t * t *
				controlPoint2.x + t * t * t * endPoint.x;
		point.y = tempFloat * tempFloat * tempFloat * startPoint.y + 3 * tempFloat * tempFloat * t * controlPoint1.y + 3 * tempFloat * t * t *
				controlPoint2.y + t * t * t * endPoint.y;
		return point;
	}
}
