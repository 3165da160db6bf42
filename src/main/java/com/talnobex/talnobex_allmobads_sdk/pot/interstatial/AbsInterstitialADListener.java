/*
 * Callbacks through which an interstitial ad reports to its host: click, dismissal, opening, no ad
 * with a reason, and receipt.
 */
package com.talnobex.talnobex_allmobads_sdk.pot.interstatial;

public interface AbsInterstitialADListener {
    void onADClicked();

    void onAdDismiss();

    void onAdOpen();

    void onNoAd(String reason);

    void onReceive();
}
