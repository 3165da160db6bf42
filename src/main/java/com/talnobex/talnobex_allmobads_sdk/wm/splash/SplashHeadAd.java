/*
 * Public entry point that starts a splash ad. Given an activity, a container and a position id, it
 * builds the loader, gives it the caller's listener and attaches it to the container, and that
 * starts the IP lookup and the ad request.
 */
package com.talnobex.talnobex_allmobads_sdk.wm.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public class SplashHeadAd {
    public SplashHeadAd(final Activity context, final ViewGroup view, View skipView, String appToken, String sign, SplashParentIBiz listener, String posId) {
        this(context, view, skipView, appToken, sign, listener, posId, true);
    }

    public SplashHeadAd(final Activity context, final ViewGroup view, View skipView, String appToken, String sign, SplashParentIBiz listener, String posId, boolean fetchToMain) {
        // A missing container or posId only shows a toast (a missing context shows nothing), and no ad is loaded.
        if (context == null || view == null || posId == null) {
            if (context != null) {
                Toast.makeText(context, "数据不能为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            AfterGetSplashIBiz iBiz = new AfterGetSplash(context, appToken, sign, posId);
            // The listener must be set before addParentGroup, which calls onBegin on it without a
            // null check.
            iBiz.setListener(listener);
            iBiz.addParentGroup(view);
        }
    }
}
