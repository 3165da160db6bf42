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
}
