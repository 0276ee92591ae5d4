/*
 * Computes points on a quadratic Bézier curve for ValueAnimator. The constructor requires exactly
 * three points, and evaluate returns (1−t)²P0 + 2t(1−t)P1 + t²P2, ignoring the start and end
 * values the animator passes.
 */
package com.ralsario.util;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 抛物线轨迹计算器
 */
public class BezierEvaluator implements TypeEvaluator<PointF>
{
	
	private PointF[] points;
	
	public BezierEvaluator(PointF... points)
	{
		if (points.length != 3)
		{
			throw new IllegalArgumentException("只演示2次方贝赛尔曲线");
		}
		this.points = points;
	}
	
	@Override
	public PointF evaluate(float t, PointF startValue,
			PointF endValue)
	{
		float oneMinusT = 1.0f - t;
		
		PointF P0 = points[0];
		PointF P1 = points[1];
		PointF P2 = points[2];
		
		// At t = 0.5 the weights are 0.25, 0.5 and 0.25, so P0 (0,0), P1 (100,−100) and P2 (200,0)
		// give (100, −50).
		float x = (float) (P0.x * Math.pow(oneMinusT, 2) + 2 * P1.x
				* t * oneMinusT + P2.x * Math.pow(t, 2));
		
		float y = (float) (P0.y * Math.pow(oneMinusT, 2) + 2 * P1.y
				* t * oneMinusT + P2.y * Math.pow(t, 2));
		return new PointF(x, y);
	}
	
}
