package com.telnono.quanmin.app.ui.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Flies a view along a quadratic Bézier curve (see BezierCurve) from one view to another, like a
 * coin dropping into a purse, then puts it back in place.
 */
public class BazierAnimView extends FrameLayout {

    private static final long ANIM_TIME = 800;
    private ValueAnimator mAnimator;

    public BazierAnimView(Context context) {
        super(context);
    }

    public BazierAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BazierAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Moves moveView from the centre of startView to the centre of endView, arcing up first, and
     * fades it out on the way. A call while a flight runs restarts it. Before the views are laid
     * out (all at 0,0) the flight stays in place.
     *
     * @param startView where the flight starts
     * @param endView   where it ends
     * @param moveView  the view that flies; it is moved by translation, so its layout is untouched
     */
    public void startCartAnim(LinearLayout startView, ImageView endView, final LinearLayout moveView) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        PointF start = center(startView);
        PointF end = center(endView);
        PointF moveOrigin = center(moveView);
        // The flight is expressed as translations of moveView, which starts at its own centre.
        final PointF p0 = new PointF(start.x - moveOrigin.x, start.y - moveOrigin.y);
        final PointF p2 = new PointF(end.x - moveOrigin.x, end.y - moveOrigin.y);
        // The control point sits above the higher of the two ends, halfway across.
        final PointF p1 = new PointF((p0.x + p2.x) / 2f, Math.min(p0.y, p2.y) - Math.abs(p2.x - p0.x) / 2f);

        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(ANIM_TIME);
        mAnimator.setInterpolator(new AccelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                PointF point = BezierCurve.bezier(t, p0, p1, p2);
                moveView.setTranslationX(point.x);
                moveView.setTranslationY(point.y);
                moveView.setAlpha(1f - 0.5f * t);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                moveView.setTranslationX(0);
                moveView.setTranslationY(0);
                moveView.setAlpha(1f);
            }
        });
        mAnimator.start();
    }

    /**
     * The view's centre in window coordinates, without its current translation.
     */
    private static PointF center(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new PointF(location[0] - view.getTranslationX() + view.getWidth() / 2f,
                location[1] - view.getTranslationY() + view.getHeight() / 2f);
    }
}
