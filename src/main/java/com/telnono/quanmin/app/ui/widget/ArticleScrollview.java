/*
 * Forwards each scroll change, after the base class has handled it, to a single settable listener,
 * passing itself with the new and old left and top offsets.
 */
package com.telnono.quanmin.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll change to its OnScrollChangeListener, on all API levels.
 */
public class ArticleScrollview extends ScrollView {

    private OnScrollChangeListener mOnScrollChangeListener;

    public ArticleScrollview(Context context) {
        super(context);
    }

    public ArticleScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.mOnScrollChangeListener = onScrollChangeListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * This is a separate type from the platform's View.OnScrollChangeListener, and the setter
     * above accepts only this one.
     */
    public interface OnScrollChangeListener {
        void onScrollChanged(ArticleScrollview scrollView, int l, int t, int oldl, int oldt);
    }
}
