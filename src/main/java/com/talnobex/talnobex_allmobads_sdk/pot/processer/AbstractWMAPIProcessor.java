/*
 * Declares the processor contract for the self-served API path by adding methods that also take a
 * SelfApiListener on top of the SDK processor contract. banner, nativeAd and splash here take more
 * parameters than the superclass versions, so they are overloads rather than overrides. A concrete
 * subclass must therefore implement both the inherited forms and these new ones.
 */
package com.talnobex.talnobex_allmobads_sdk.pot.processer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.talnobex.talnobex_allmobads_sdk.pot.banner.SelfApiListener;
import com.talnobex.talnobex_allmobads_sdk.pot.banner.WmBannerListener;
import com.talnobex.talnobex_allmobads_sdk.pot.interstatial.AbsInterstitialADListener;
import com.talnobex.talnobex_allmobads_sdk.pot.nativead.WmNativeListener;
import com.talnobex.talnobex_allmobads_sdk.pot.nativeexpress.WmExpressAdListener;
import com.talnobex.talnobex_allmobads_sdk.pot.splash.WmAdListener;

/**
 * Extends the raw AbstractWMSDKProcessor type, so the inherited topup erases to return Object.
 * Re-declaring topup with T is what gives subclasses a typed interstitial return again.
 */
public abstract class AbstractWMAPIProcessor<T> extends AbstractWMSDKProcessor {

    protected Activity activity;

    public AbstractWMAPIProcessor(final Activity activity) {
        super(activity);
    }

    public abstract void banner(ViewGroup viewGroup, String zoneId, String appKey, SelfApiListener api, WmBannerListener listener);

    /**
     * Takes exactly the same parameter list as the banner overload above; the two differ only by
     * name.
     */
    public abstract void bannerApi(ViewGroup viewGroup, String zoneId, String appKey, SelfApiListener api, WmBannerListener listener);

    @Override
    public abstract void bannerDestroy();

    public abstract void nativeAd(String zone, String appKey, WmNativeListener listener, String s);

    @Override
    public abstract void nativeExpress(ViewGroup viewGroup, String zone, String appKey, WmExpressAdListener listener);

    public abstract void splash(Activity activity, ViewGroup viewGroup, View paramsView, String zone, String appKey, SelfApiListener api, WmAdListener listener);

    @Override
    public abstract T topup(String zone, String appKey, AbsInterstitialADListener listener, String s);


}
