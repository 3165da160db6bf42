package com.telnono.quanmin.app.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh around a ListView child that also loads more: when the list is scrolled to its
 * last row, a footer (spinner + text) is added and OnLoadListener.onLoad runs. setLoading(false)
 * removes the footer again; setLoad(true) marks everything as loaded so no further load starts.
 */
public class LvSwipeRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    private ListView mListView;
    private final LinearLayout mFooterView;
    private final ProgressBar mPbLoad;
    private final TextView mTvLoad;
    private OnLoadListener mOnLoadListener;
    /**
     * A load is running; the footer is on the list.
     */
    private boolean isLoading;
    /**
     * Everything is loaded; scrolling to the end starts nothing.
     */
    private boolean isLoad;
    private boolean footerAdded;

    public LvSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public LvSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.HORIZONTAL);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(padding, padding, padding, padding);
        mPbLoad = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mTvLoad = new TextView(context);
        mTvLoad.setText("正在加载...");
        mTvLoad.setPadding(padding, 0, 0, 0);
        mFooterView.addView(mPbLoad);
        mFooterView.addView(mTvLoad);
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mListView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof ListView) {
                    mListView = (ListView) child;
                    mListView.setOnScrollListener(this);
                    break;
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && firstVisibleItem > 0) {
            tryLoad();
        }
    }

    private void tryLoad() {
        if (mOnLoadListener == null || isLoading || isLoad || isRefreshing()) {
            return;
        }
        setLoading(true);
        mOnLoadListener.onLoad();
    }

    /**
     * true adds the footer to the list and blocks further loads; false removes it.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        if (mListView == null) {
            return;
        }
        if (loading && !footerAdded) {
            mListView.addFooterView(mFooterView, null, false);
            footerAdded = true;
        } else if (!loading && footerAdded) {
            mListView.removeFooterView(mFooterView);
            footerAdded = false;
        }
    }

    /**
     * true: all pages are loaded, so reaching the end no longer calls onLoad.
     */
    public void setLoad(boolean load) {
        isLoad = load;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.mOnLoadListener = onLoadListener;
    }

    public TextView getmTvLoad() {
        return mTvLoad;
    }

    public ProgressBar getmPbLoad() {
        return mPbLoad;
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
