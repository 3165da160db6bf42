/*
 * Contract for the splash loader; setListener must come before addParentGroup, which calls it at
 * once.
 */
package com.talnobex.talnobex_allmobads_sdk.wm.splash;

import android.view.View;
import android.view.ViewGroup;

public interface AfterGetSplashIBiz {
    void addParentGroup(ViewGroup container);
    void setListener(SplashParentIBiz listener);
    void setSkipView(View skipView);
}
