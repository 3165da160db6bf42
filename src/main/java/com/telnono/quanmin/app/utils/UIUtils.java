package com.telnono.quanmin.app.utils;

import android.content.Context;

public class UIUtils {

    /**
     * dp to px, rounded, e.g. 8 dp at density 3.0 -> 24 px.
     */
    public static int dip2Px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    /**
     * Height of the system navigation bar from the framework's dimen, or 0 where it has none.
     */
    public static int getNavigationBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
