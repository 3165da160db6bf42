/*
 * Callbacks that report a splash ad's start, load result, countdown ticks, click, dismissal and
 * fallback.
 */
package com.talnobex.talnobex_allmobads_sdk.wm.splash;

public interface SplashParentIBiz {
    void onClicked();
    void onDismiss();
    void onBegin();
    void onSuccess();
    void onFailed(String string);
    void onTick(long millis);
    void nextAd();
}
