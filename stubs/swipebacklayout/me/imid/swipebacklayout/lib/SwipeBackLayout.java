// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib, the fork with setSwipeMode), which no
// registry serves: a FrameLayout that wraps an activity's content; dragging the content from the
// left edge past a threshold slides it out and finishes the activity.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, which also draws a dimming scrim over the activity beneath during a drag or
 * settle, drawChild here paints only the left-edge shadow, fading as the content moves out.
 */
public class SwipeBackLayout extends FrameLayout {

    /** Drag from the left edge. Other edge bits are accepted but only the left edge drags. */
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    /** Share of the width past which a released drag finishes the activity. */
    private static final float SCROLL_THRESHOLD = 0.3f;

    private Activity mActivity;
    private View mContentView;
    private ViewDragHelper mDragHelper;
    private final ViewDragCallback mCallback = new ViewDragCallback();
    private final List<SwipeListener> mListeners = new ArrayList<>();
    private boolean mEnable = true;
    private int mEdgeFlag = EDGE_LEFT;
    private int mEdgeSize;
    /** Stored only; this stand-in always drags from the left edge. */
    private int mSwipeMode;
    private Drawable mShadowLeft;
    private float mScrollPercent;
    private int mContentLeft;
    private float mDownX;
    private boolean mInLayout;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, mCallback);
        mEdgeSize = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Lower values need a longer drag before it starts (the touch slop is divided by the value).
     */
    public void setSensitivity(Context context, float sensitivity) {
        float s = Math.max(0.1f, Math.min(1.0f, sensitivity));
        mDragHelper = ViewDragHelper.create(this, s, mCallback);
    }

    public void setSwipeMode(int swipeMode) {
        this.mSwipeMode = swipeMode;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.mEdgeFlag = edgeFlags;
    }

    /**
     * Width in pixels of the strip along the left edge where a drag may start.
     */
    public void setEdgeSize(int size) {
        this.mEdgeSize = size;
    }

    public void setShadow(int resId, int edgeFlag) {
        if ((edgeFlag & EDGE_LEFT) != 0) {
            mShadowLeft = ContextCompat.getDrawable(getContext(), resId);
            invalidate();
        }
    }

    public void setEnableGesture(boolean enable) {
        this.mEnable = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    /**
     * Slides the content out to the right and finishes the activity.
     */
    public void scrollToFinishActivity() {
        if (mContentView == null || mActivity == null) {
            return;
        }
        int left = mContentView.getWidth() + shadowWidth() + 10;
        if (mContentView.getWidth() == 0 || !mDragHelper.smoothSlideViewTo(mContentView, left, 0)) {
            finishActivity();
            return;
        }
        startSettling();
    }

    /**
     * Moves the window's content into this layout and puts this layout in its place.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (decorChild == null) {
            return;
        }
        if (background != 0 && decorChild.getBackground() == null) {
            decorChild.setBackgroundResource(background);
        }
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        }
        try {
            return mDragHelper.shouldInterceptTouchEvent(ev);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mInLayout = true;
        if (mContentView != null) {
            mContentView.layout(mContentLeft, 0, mContentLeft + mContentView.getMeasuredWidth(),
                    mContentView.getMeasuredHeight());
        }
        mInLayout = false;
    }

    @Override
    public void requestLayout() {
        if (!mInLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        if (child == mContentView && mShadowLeft != null && mScrollPercent > 0f
                && mDragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            mShadowLeft.setBounds(child.getLeft() - shadowWidth(), child.getTop(), child.getLeft(), child.getBottom());
            mShadowLeft.setAlpha((int) ((1f - mScrollPercent) * 255));
            mShadowLeft.draw(canvas);
        }
        return ret;
    }

    /**
     * Moves a settling content view one step per animation frame until it comes to rest.
     */
    private final Runnable mSettleTask = new Runnable() {
        @Override
        public void run() {
            if (mDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
            }
        }
    };

    private void startSettling() {
        removeCallbacks(mSettleTask);
        ViewCompat.postOnAnimation(this, mSettleTask);
    }

    private int shadowWidth() {
        return mShadowLeft == null ? 0 : Math.max(0, mShadowLeft.getIntrinsicWidth());
    }

    private void finishActivity() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
        }
    }

    private class ViewDragCallback extends ViewDragHelper.Callback {
        /** Set when the drag is below the threshold, so passing it is reported once. */
        private boolean mIsScrollOverValid;

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            boolean capture = mEnable && child == mContentView && (mEdgeFlag & EDGE_LEFT) != 0
                    && mDownX <= mEdgeSize;
            if (capture) {
                mIsScrollOverValid = true;
                for (SwipeListener listener : mListeners) {
                    listener.onEdgeTouch(EDGE_LEFT);
                }
            }
            return capture;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return mEnable ? 1 : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            int range = changedView.getWidth() + shadowWidth();
            mScrollPercent = range == 0 ? 0f : Math.abs((float) left / range);
            invalidate();
            if (mScrollPercent < SCROLL_THRESHOLD && !mIsScrollOverValid) {
                mIsScrollOverValid = true;
            }
            if (mScrollPercent >= SCROLL_THRESHOLD && mIsScrollOverValid
                    && mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                mIsScrollOverValid = false;
                for (SwipeListener listener : mListeners) {
                    listener.onScrollOverThreshold();
                }
            }
            if (mScrollPercent >= 1f) {
                finishActivity();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int left = (xvel > 0 || (xvel == 0 && mScrollPercent > SCROLL_THRESHOLD))
                    ? releasedChild.getWidth() + shadowWidth() + 10 : 0;
            mDragHelper.settleCapturedViewAt(left, 0);
            startSettling();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : mListeners) {
                listener.onScrollStateChange(state, mScrollPercent);
            }
        }
    }

    public interface SwipeListener {
        /**
         * @param state 0 idle, 1 dragging, 2 settling
         */
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }
}
