/*
 * Fixes BezierCurve.bezier's results for a three-point curve at t = 0.5 and a four-point curve at
 * t = 1 and t = 0.5, with worked weights below.
 */
package com.telnono.quanmin.app.ui.widget.view;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The coin animation's path: the curve starts and ends on its end points and bends toward its control points. */
@RunWith(RobolectricTestRunner.class)
public class BezierCurveTest {

    @Test
    public void quadraticAndCubicCurvesPassThroughTheirWeightedPoints() {
        PointF start = new PointF(0, 0);
        PointF control = new PointF(100, 200);
        PointF end = new PointF(200, 0);
        // At t = 0.5 the quadratic weights the points 1/4, 1/2 and 1/4: x = 0 + 50 + 50 = 100 and
        // y = 0 + 100 + 0 = 100.
        PointF mid = BezierCurve.bezier(0.5f, start, control, end);
        assertEquals(100f, mid.x, 0.001f);
        assertEquals(100f, mid.y, 0.001f);
        // At t = 1 only the last point keeps any weight, so the four-point curve returns (200, 0)
        // whatever its control points are.
        PointF last = BezierCurve.bezier(1f, start, control, new PointF(300, 300), end);
        assertEquals(200f, last.x, 0.001f);
        assertEquals(0f, last.y, 0.001f);
        // At t = 0.5 the cubic weights the points 1/8, 3/8, 3/8 and 1/8: y = 0 + 75 + 75 + 0 =
        // 150.
        PointF cubicMid = BezierCurve.bezier(0.5f, start, control, new PointF(300, 200), end);
        assertEquals(150f, cubicMid.y, 0.001f);
    }
}
