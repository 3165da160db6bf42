// Stand-in for com.qq.e.ads.interstitial.InterstitialADListener of the Tencent GDT ad SDK (not served
// by any registry): the callbacks of an interstitial ad.
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public interface InterstitialADListener {

    void onADClicked();

    void onADClosed();

    void onADExposure();

    void onADLeftApplication();

    void onADOpened();

    void onADReceive();

    void onNoAD(AdError error);
}
