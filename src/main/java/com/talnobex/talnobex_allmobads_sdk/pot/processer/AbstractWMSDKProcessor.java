/*
 * Defines the common shape of each ad-network processor: one method per ad format, a teardown for
 * the banner, and an interstitial factory whose return type each network picks through T.
 */
package com.talnobex.talnobex_allmobads_sdk.pot.processer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.talnobex.talnobex_allmobads_sdk.pot.banner.WmBannerListener;
import com.talnobex.talnobex_allmobads_sdk.pot.interstatial.AbsInterstitialADListener;
import com.talnobex.talnobex_allmobads_sdk.pot.nativead.WmNativeListener;
import com.talnobex.talnobex_allmobads_sdk.pot.nativeexpress.WmExpressAdListener;
import com.talnobex.talnobex_allmobads_sdk.pot.splash.WmAdListener;

/**
 * BaiduWMSDKProcesser and TengxunWMSDKProcesser extend the raw type and declare their own
 * interstitial class as topup's return type, which Java accepts as a covariant override of the
 * erased Object return.
 */
public abstract class AbstractWMSDKProcessor<T> {

    /**
     * Set once by the constructor. The subclasses build banner, native and interstitial requests
     * on it, while splash uses its own Activity parameter instead.
     */
    protected Activity activity;

    public AbstractWMSDKProcessor(final Activity activity) {
        this.activity = activity;
    }

    public abstract void banner(ViewGroup viewGroup, String zoneId, String appKey, WmBannerListener listener);

    public abstract void bannerDestroy();

    public abstract void nativeAd(String zone, String appKey, WmNativeListener listener);

    public abstract void nativeExpress(ViewGroup viewGroup, String zone, String appKey, WmExpressAdListener listener);

    public abstract void splash(Activity activity, ViewGroup viewGroup, View paramsView, String zone, String appKey, WmAdListener listener);

    public abstract T topup(String zone, String appKey, AbsInterstitialADListener listener, String s);


}
