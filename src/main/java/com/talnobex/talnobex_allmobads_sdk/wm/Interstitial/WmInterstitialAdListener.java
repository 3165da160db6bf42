/*
 * Callbacks the interstitial reports to its host across load, show, click and close.
 */
package com.talnobex.talnobex_allmobads_sdk.wm.Interstitial;

public interface WmInterstitialAdListener {
    void onAdShow();
    void onAdClick();
    void onAdDismissed();
    void onNext();
    void onAdFailed(String msg);
    void onAdReceived();
}
