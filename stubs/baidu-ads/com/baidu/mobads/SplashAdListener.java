// Stand-in for com.baidu.mobads.SplashAdListener of the Baidu ad SDK (not served by any registry):
// the callbacks of a splash ad.
package com.baidu.mobads;

public interface SplashAdListener {

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdPresent();
}
