package com.telnono.quanmin.app.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading text whose letters are filled with a bitmap that slides across them. setBitmap picks the
 * fill, start begins the sliding; the animation stops while the view is not visible.
 */
public class LoadIngTextView extends AppCompatTextView {

    private BitmapShader mShader;
    private final Matrix mMatrix = new Matrix();
    private ValueAnimator mAnimator;
    private float mOffset;

    public LoadIngTextView(Context context) {
        super(context);
    }

    public LoadIngTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadIngTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param resId a drawable resource decoded as the text fill; an undecodable one leaves the
     *              plain text colour
     */
    public void setBitmap(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        if (bitmap == null) {
            mShader = null;
            getPaint().setShader(null);
        } else {
            mShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            getPaint().setShader(mShader);
        }
        invalidate();
    }

    /**
     * Slides the fill from left to right once a second, repeating.
     */
    public void start() {
        stop();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue() * getWidth();
                if (mShader != null) {
                    mMatrix.setTranslate(mOffset, 0);
                    mShader.setLocalMatrix(mMatrix);
                }
                invalidate();
            }
        });
        if (getVisibility() == View.VISIBLE) {
            mAnimator.start();
        }
    }

    private void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mAnimator == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            if (!mAnimator.isStarted()) {
                mAnimator.start();
            }
        } else {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
