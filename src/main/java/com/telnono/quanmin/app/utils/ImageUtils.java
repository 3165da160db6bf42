package com.telnono.quanmin.app.utils;

import android.view.View;

public class ImageUtils {

    /**
     * Lays out a view that is not attached to a window: exactly width wide, as high as its
     * content needs (at most 10000 px), so it can be drawn into a bitmap.
     */
    public static void layoutView(View v, int width, int height) {
        v.layout(0, 0, width, height);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST);
        v.measure(measuredWidth, measuredHeight);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }
}
