// Stand-in for com.baidu.mobads.InterstitialAdListener of the Baidu ad SDK (not served by any
// registry): the callbacks of an interstitial ad.
package com.baidu.mobads;

public interface InterstitialAdListener {

    void onAdReady();

    void onAdPresent();

    void onAdFailed(String reason);

    void onAdDismissed();

    void onAdClick(InterstitialAd ad);
}
