/*
 * Splits touches between the refresh gesture and the contained list whenever a list header view
 * has been set and is on screen. A move that has gone farther sideways than vertically since the
 * down event goes straight to the list and skips the refresh layout's own handling. Other moves,
 * and all other events, take the normal path. An up event that ends a sideways drag is also passed
 * to the header view.
 */
package com.telnono.quanmin.app.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Des: 负责解决 冲突
 */

public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private LoadMoreListView mLoadMoreListView;
    private Rect mRect = new Rect();
    private View mListViewHeaderView;
    private float dowX;
    private float dowY;
    private boolean isDispatch = false;

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获取listview实例
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With exactly two children, the child at index 1 is taken as the list if it is a
        // LoadMoreListView; otherwise the field stays null.
        if (getChildCount() == 2) {
            View childAt = getChildAt(1);
            if (childAt instanceof LoadMoreListView) {
                mLoadMoreListView = (LoadMoreListView) childAt;
            }
        }

    }

    /**
     * 获取头布局
     *
     * @param view
     */
    public void setListViewHeader(View view) {
        mListViewHeaderView = view;
    }

    /**
     * 事件处理
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without a header, or while it is hidden, dispatch is unchanged.
        if (mListViewHeaderView==null) {
            return super.dispatchTouchEvent(ev);
        }else{
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            if (!mListViewHeaderView.isShown()) { // 头布局不显示，直接交给父类处理
                return super.dispatchTouchEvent(ev);
            }else{
                switch (ev.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        dowX = ev.getX();
                        dowY = ev.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveX = ev.getX();
                        float moveY = ev.getY();
                        float dxMove = Math.abs(moveX - dowX);
                        float dyMove = Math.abs(moveY - dowY);
                        // For example, a down at (100,200) and a move to (160,220) give dx 60 and
                        // dy 20, so the list gets the event.
                        if (dxMove > dyMove){
                            isDispatch = true;
                            return mLoadMoreListView.dispatchTouchEvent(ev);
                        }else{
                            isDispatch = false;
                            return super.dispatchTouchEvent(ev);
                        }
                    case MotionEvent.ACTION_UP:
                        if (isDispatch){
                            mListViewHeaderView.dispatchTouchEvent(ev);
                        }
                        // The flag is cleared on every up, so the next gesture starts fresh.
                        isDispatch = false;
                        break;
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }


}
