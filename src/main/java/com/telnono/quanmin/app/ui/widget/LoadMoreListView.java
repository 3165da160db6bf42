/*
 * Extends ListView with a footer and a small status machine that a host drives to page in more
 * rows. The scroll callback calls the registered listener when the list sits exactly at its
 * bottom, the status is normal and there are data rows. The status then stays refreshing, so no
 * further calls go out, until the host calls doneMore, showLoadMore or noMoreData. Each of these
 * resets the status to normal and makes the footer visible. Some of them also resize the inner
 * loading layout through setFooterLayoutHeight, to 50 dp, 20 dp or a height taken from the list
 * itself.
 */
package com.telnono.quanmin.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.telnono.quanmin.app.R;

/**
 * 上拉加载更多列表
 */

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    // 无数据状态
    public static final int STATUS_NO_DATA = 2;
    // 正在加载更多状态
    public static final int STATUS_REFRESHING = 3;
    // 正常状态
    public static final int STATUS_NORMAL = 1;
    private ProgressBar mProgressBar;
    // 脚布局
    private View mFooterLayout;
    // 脚布局文本view
    private TextView mFooterTextView;
    // 加载更多监听器
    private OnLoadMoreListViewListener onLoadMoreListViewListener;
    private Context mContext;
    // 默认为无数据状态
    private int mRefreshStatus = STATUS_NO_DATA;
    private LinearLayout mLoadingLayout;
    /**
     * Pixel heights are computed once in init, from 20 dp and 50 dp.
     */
    private int mNoDataHeight;
    private int mLoadingHeight;
    // 获取list view的屏幕高度
    private int mHeight;
    // 平均高度
    private boolean isAverageHeight;

    /**
     * Each of the three constructors stores the context and runs init, so the footer exists
     * however the view is created.
     */
    public LoadMoreListView(Context context) {
        super(context);
        mContext = context;
        init(mContext);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(mContext);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(mContext);
    }

    /**
     * 初始化脚布局
     *
     * @param context
     */
    private void init(Context context) {
        // The int cast truncates. On a density of 2, 20 dp gives 40 px and 50 dp gives 100 px.
        mNoDataHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        mLoadingHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        mFooterLayout = View.inflate(context, R.layout.footer_list_view, null);
        mProgressBar = (ProgressBar) mFooterLayout.findViewById(R.id.footer_progress_bar);
        mFooterTextView = (TextView) mFooterLayout.findViewById(R.id.footer_text);
        mLoadingLayout = (LinearLayout) mFooterLayout.findViewById(R.id.loading_layout);
        // Once added, the footer counts as an adapter item even while hidden, which is why
        // onScroll adds 1 to the header count.
        addFooterView(mFooterLayout);
        // The footer stays hidden until a public status method makes it visible.
        mFooterLayout.setVisibility(GONE);
        // 滚动监听
        setOnScrollListener(this);
        // 上下滑动时无光晕
        setOverScrollMode(View.OVER_SCROLL_NEVER);

    }

    /**
     * 滚动时候调用
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Playing videos scrolled off screen are released on every scroll, also at the bottom.
        JZVideoPlayer.onScrollReleaseAllVideos(view,firstVisibleItem,visibleItemCount,totalItemCount);
        // 判断是否已滚动到列表底部
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            // The bottom check confirms that the last row is fully in view and not just partly
            // showing.
            View lastVisibleItemView = view.getChildAt(view.getChildCount() - 1);
            if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == view.getHeight()) {
                // While loading, or before any status method has run, reaching the bottom does
                // nothing.
                if (mRefreshStatus == STATUS_NO_DATA || mRefreshStatus == STATUS_REFRESHING) {
                    return;
                }
                if (mRefreshStatus == STATUS_NORMAL) {
                    ListAdapter adapter = view.getAdapter();
                    // header 个数加上 footer
                    int defaultCount = getHeaderViewsCount() + 1;
                    // For example, with 1 header the adapter holds 2 items before any data
                    // arrives, so loading starts only at 3 or more.
                    if (adapter != null && adapter.getCount() > defaultCount) {
                        doMore();
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * 设置加载更多的监听
     *
     * @param onLoadMoreListViewListener
     */
    public void setOnLoadMoreListViewListener(OnLoadMoreListViewListener onLoadMoreListViewListener) {
        // With a null listener, doMore does nothing and the status stays normal.
        this.onLoadMoreListViewListener = onLoadMoreListViewListener;
    }

    /**
     * 设置列表无数据时脚布局高度是否减半
     */
    public void setAverageHeight(boolean averageHeight) {
        isAverageHeight = averageHeight;
    }

    /**
     * 加载更多的回调接口
     */
    public interface OnLoadMoreListViewListener {
        void onLoadMore();
    }

    /**
     * 执行更多操作
     */
    private void doMore() {
        if (onLoadMoreListViewListener != null) {
            // The status is set before the callback, so scroll events that arrive while loading
            // return early.
            mRefreshStatus = STATUS_REFRESHING;
            onLoadMoreListViewListener.onLoadMore();
        }
    }

    /**
     * 加载完毕
     */
    public void doneMore() {
        // Only the status and footer visibility change; the text, progress bar and height keep
        // their last values.
        mRefreshStatus = STATUS_NORMAL;
        mFooterLayout.setVisibility(VISIBLE);
    }

    /**
     * 显示加载更多
     */
    public void showLoadMore() {
        mRefreshStatus = STATUS_NORMAL;
        mFooterLayout.setVisibility(VISIBLE);
        mLoadingLayout.setVisibility(VISIBLE);
        if (mProgressBar!=null){
            mProgressBar.setVisibility(VISIBLE);
        }
        mFooterTextView.setText(R.string.loading);
    }

    /**
     * 显示加载更多
     */
    public void showLoadMore(String loading) {
        mRefreshStatus = STATUS_NORMAL;
        mFooterLayout.setVisibility(VISIBLE);
        mLoadingLayout.setVisibility(VISIBLE);
        if (mProgressBar!=null){
            mProgressBar.setVisibility(VISIBLE);
        }
        mFooterTextView.setText(loading);
        // STATUS_NORMAL selects the 50 dp loading height; the no-argument overload leaves the
        // height as it was.
        setFooterLayoutHeight(STATUS_NORMAL);
    }

    /**
     * 没有更多数据，显示文字
     */
    public void noMoreData(String data) {
        // The status returns to normal here too, so a later scroll to the bottom can call the
        // listener again.
        mRefreshStatus = STATUS_NORMAL;
        mFooterLayout.setVisibility(VISIBLE);
        if (mProgressBar!=null){
            mProgressBar.setVisibility(GONE);
        }
        mLoadingLayout.setVisibility(VISIBLE);
        mFooterTextView.setText(data);
    }

    /**
     * 没有更多数据，不显示文字
     */
    public void noMoreData() {
        mRefreshStatus = STATUS_NORMAL;
        mFooterLayout.setVisibility(VISIBLE);
        if (mProgressBar!=null){
            mProgressBar.setVisibility(GONE);
        }
        mLoadingLayout.setVisibility(VISIBLE);
        mFooterTextView.setText("");
        int defaultCount = getHeaderViewsCount() + 1;
        // For example, a list 1000 px tall with a 300 px header yields a 700 px footer, or 350 px
        // when isAverageHeight is true.
        mHeight = getHeight();
        // 只有listview没有数据时listview高度占满
        if (getAdapter().getCount() == defaultCount) {
            if (getHeaderViewsCount() > 0) {
                // Child 0 is the first visible row, which is the header only while the list shows
                // its top.
                View child = getChildAt(0);
                if (child != null) {
                    // listview 的高度 减去headview 高度=Footer的高度
                    mHeight = getHeight() - child.getHeight();
                }
            }
            // 3 is neither STATUS_NORMAL nor STATUS_NO_DATA and selects mHeight; STATUS_NO_DATA
            // selects the 20 dp no-data height.
            setFooterLayoutHeight(3);
        }else{
            setFooterLayoutHeight(STATUS_NO_DATA);
        }
    }

    /**
     * 设置layout高度
     *
     * @param statusCode
     */
    public void setFooterLayoutHeight(int statusCode) {
        // The cast requires the loading layout to sit directly inside a RelativeLayout in the
        // footer layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLoadingLayout.getLayoutParams();
        if (statusCode == STATUS_NORMAL) {
            layoutParams.height = mLoadingHeight;
        } else if (statusCode == STATUS_NO_DATA) {
            layoutParams.height = mNoDataHeight;
        } else {
            if (isAverageHeight){
                // The field itself is halved; noMoreData sets it again before each call, so the
                // halving does not build up across those calls.
                mHeight /= 2;
            }
            layoutParams.height = mHeight;
        }
        mLoadingLayout.setLayoutParams(layoutParams);
    }

    /**
     * 获取footer view
     * @return
     */
    public View getFooterView(){
        return mFooterLayout;
    }

}
