// Stand-in for CustomBanner (com.donkingliang.banner), which no registry serves: a ViewPager whose
// pages the caller builds through a ViewCreator, turning pages by itself at a set interval.
package com.donkingliang.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * This stub shows no page indicator over its pages, whereas CustomBanner draws one.
 */
public class CustomBanner<T> extends FrameLayout {

    private final ViewPager mViewPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<View> mViews = new ArrayList<>();
    private final List<T> mData = new ArrayList<>();
    private OnPageClickListener<T> mOnPageClickListener;
    private long mIntervalTime;
    private boolean mTurning;

    private final Runnable mTurnTask = new Runnable() {
        @Override
        public void run() {
            int count = mViews.size();
            if (mTurning && count > 1) {
                // After the last page this stub animates backwards across every page to the first,
                // whereas CustomBanner scrolls on forward to the first page as if it followed the
                // last.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
                mHandler.postDelayed(this, mIntervalTime);
            }
        }
    };

    public CustomBanner(Context context) {
        this(context, null);
    }

    public CustomBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one page per item: creator.createView makes it and creator.updateUI fills it.
     */
    public CustomBanner<T> setPages(ViewCreator<T> creator, List<T> data) {
        mViews.clear();
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        for (int i = 0; i < mData.size(); i++) {
            final int position = i;
            View view = creator.createView(getContext(), i);
            creator.updateUI(getContext(), view, i, mData.get(i));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPageClickListener != null) {
                        mOnPageClickListener.onPageClick(position, mData.get(position));
                    }
                }
            });
            mViews.add(view);
        }
        mViewPager.setAdapter(new BannerAdapter());
        return this;
    }

    public CustomBanner<T> setOnPageClickListener(OnPageClickListener<T> onPageClickListener) {
        this.mOnPageClickListener = onPageClickListener;
        return this;
    }

    /**
     * How long, in milliseconds, one animated page change takes.
     */
    public CustomBanner<T> setScrollDuration(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            Interpolator interpolator = (Interpolator) interpolatorField.get(null);
            field.set(mViewPager, new Scroller(getContext(), interpolator) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Turns to the next page every intervalTime milliseconds, back to the first after the last.
     */
    public CustomBanner<T> startTurning(long intervalTime) {
        mHandler.removeCallbacks(mTurnTask);
        mIntervalTime = intervalTime;
        mTurning = true;
        mHandler.postDelayed(mTurnTask, intervalTime);
        return this;
    }

    public CustomBanner<T> stopTurning() {
        mTurning = false;
        mHandler.removeCallbacks(mTurnTask);
        return this;
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnPageClickListener<T> {
        void onPageClick(int position, T t);
    }

    public interface ViewCreator<T> {
        View createView(Context context, int position);

        void updateUI(Context context, View view, int position, T t);
    }
}
