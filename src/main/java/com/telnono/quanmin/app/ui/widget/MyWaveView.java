/*
 * Draws two filled sine curves along the bottom, reusing one Paint and one Path for every frame.
 * startMove runs a looping animator whose value becomes the phase and triggers a redraw. onDraw
 * draws both waves from that phase, the second shifted by half a wave length. onDetachedFromWindow
 * cancels and drops the animator, so startMove must be called again after the view is reattached.
 */
package com.telnono.quanmin.app.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Two translucent white sine waves along the bottom edge; startMove makes them drift sideways
 * until the view is detached.
 */
public class MyWaveView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Horizontal shift of the waves, 0 to 1 of a wave length.
     */
    private float mPhase;
    private ValueAnimator mAnimator;

    public MyWaveView(Context context) {
        super(context);
        init();
    }

    public MyWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Starts the drift: one wave length every 2 seconds, repeating.
     */
    public void startMove() {
        // A repeated call replaces the running animator instead of adding a second one.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(2000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // The back wave is drawn first at alpha 0x55 (about a third opaque) and a quarter-height
        // amplitude; the front one uses 0x88 (about half) and a fifth, half a wave apart.
        mPaint.setColor(0x55FFFFFF);
        drawWave(canvas, width, height, mPhase, height * 0.25f);
        mPaint.setColor(0x88FFFFFF);
        drawWave(canvas, width, height, mPhase + 0.5f, height * 0.2f);
    }

    private void drawWave(Canvas canvas, int width, int height, float phase, float amplitude) {
        // One wave spans exactly the view width, so phase 0 and phase 1 give the same curve and
        // the repeat loops without a jump.
        float waveLength = width;
        // The trough touches the bottom edge: height 100 and amplitude 25 give baseY 75, so y
        // ranges from 50 to 100.
        float baseY = height - amplitude;
        mPath.reset();
        // Starting at the bottom-left corner and ending at the bottom-right lets close() fill the
        // area under the curve.
        mPath.moveTo(0, height);
        // Sampled every 4px; when the width is not a multiple of 4, the lineTo to the right edge
        // covers the last few pixels.
        for (int x = 0; x <= width; x += 4) {
            double angle = 2 * Math.PI * (x / waveLength + phase);
            mPath.lineTo(x, (float) (baseY + amplitude * Math.sin(angle)));
        }
        mPath.lineTo(width, height);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }
}
