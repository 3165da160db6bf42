package com.telnono.quanmin.app.ui.widget.view;

import android.graphics.PointF;

/**
 * Point evaluators for Bézier curves. t is not clamped, so values outside [0,1] extrapolate past
 * the end points.
 */
public class BezierCurve {
	/**
	 * 二阶贝塞尔曲线
	 * 
	 * @param t
	 *            [0,1]
	 * @param p0
	 *            起始点
	 * @param p1
	 *            控制点
	 * @param p2
	 *            结束点
	 * @return 贝塞尔曲线上的点
	 */
	public static PointF bezier(float t, PointF p0, PointF p1, PointF p2) {
		float t_ = 1 - t;
		PointF point = new PointF();
		// Quadratic weights. For example, t = 0.5 gives 0.25·p0 + 0.5·p1 + 0.25·p2.
		point.x = t_ * t_ * p0.x + 2 * t * t_ * p1.x + t * t * p2.x;
		point.y = t_ * t_ * p0.y + 2 * t * t_ * p1.y + t * t * p2.y;
		return point;
	}

	/**
	 * 三阶贝塞尔曲线
	 * 
	 * @param t
	 *            [0,1]
	 * @param p0
	 *            起始点
	 * @param p1
	 *            控制点1
	 * @param p2
	 *            控制点2
	 * @param p3
	 *            结束点
	 * @return 贝塞尔曲线上的点
	 */
	public static PointF bezier(float t, PointF p0, PointF p1, PointF p2,
			PointF p3) {
		float t_ = 1 - t;
		PointF point = new PointF();
		// Cubic weights. At t = 0.5 they are 0.125, 0.375, 0.375 and 0.125.
		point.x = t_ * t_ * t_ * p0.x + 3 * t_ * t_ * t * p1.x + 3 * t_ * t * t
				* p2.x + t * t * t * p3.x;
		point.y = t_ * t_ * t_ * p0.y + 3 * t_ * t_ * t * p1.y + 3 * t_ * t * t
				* p2.y + t * t * t * p3.y;
		return point;
	}
}
