package com.talnobex.talnobex_allmobads_sdk.util;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.talnobex.talnobex_allmobads_sdk.bean.GetHeadData;
import com.talnobex.talnobex_allmobads_sdk.wm.nativetemplet.NativeTempletView;

/**
 * Checks on the config reply and helpers that clear ad containers.
 */
public class CommonFilter {

    /**
     * @return "" when the config can be used, otherwise the reason passed on to the listener
     */
    public static String isEmpty(GetHeadData getHeadData) {
        if (getHeadData == null) {
            return "未获取到广告配置";
        }
        return "";
    }

    /**
     * Empties an ad container before a new ad view goes in.
     */
    public static void removeViewNoKD(ViewGroup viewGroup) {
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
        }
    }

    /**
     * Takes a template view out of the container it was added to.
     */
    public static void removeViewNoKD(NativeTempletView view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
