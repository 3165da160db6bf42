package com.telnono.quanmin.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its vertical scroll position to an OnScrollListener on every change.
 */
public class InvitationScrollView extends ScrollView {

    private OnScrollListener onScrollListener;

    public InvitationScrollView(Context context) {
        super(context);
    }

    public InvitationScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InvitationScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }

    public interface OnScrollListener {
        /**
         * @param scrollY the new vertical scroll offset in pixels
         */
        void onScroll(int scrollY);
    }
}
