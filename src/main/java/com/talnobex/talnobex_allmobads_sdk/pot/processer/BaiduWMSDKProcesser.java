/*
 * Adapts the com.baidu.mobads SDK to the processor contract. Each method registers an app id with
 * AdView.setAppSid, builds the SDK object for one ad format and translates its callbacks into the
 * package's own listener types. The banner and interstitial objects are kept in fields, so
 * bannerDestroy can release the banner and topup can hand the interstitial back. An optional
 * ObsercerListener, set through setReportListener, receives the interstitial's show, error and
 * click events alongside the caller's listener.
 */
package com.talnobex.talnobex_allmobads_sdk.pot.processer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdView;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.baidu.mobads.SplashAd;
import com.talnobex.talnobex_allmobads_sdk.pot.banner.WmBannerListener;
import com.talnobex.talnobex_allmobads_sdk.pot.interstatial.AbsInterstitialADListener;
import com.talnobex.talnobex_allmobads_sdk.pot.nativead.NativeWmResponse;
import com.talnobex.talnobex_allmobads_sdk.pot.nativead.WmNativeListener;
import com.talnobex.talnobex_allmobads_sdk.pot.nativeexpress.WmExpressAdListener;
import com.talnobex.talnobex_allmobads_sdk.pot.splash.WmAdListener;
import com.talnobex.talnobex_allmobads_sdk.util.ObsercerListener;

import java.util.ArrayList;
import java.util.List;

public class BaiduWMSDKProcesser extends AbstractWMSDKProcessor {

    private AdView adView;
    private InterstitialAd interAd;
    /**
     * Stays null until setReportListener is called. Every use is null-checked, so report events
     * that fire before then are dropped.
     */
    private ObsercerListener reportListener;

    public BaiduWMSDKProcesser(Activity activity) {
        super(activity);
    }

    @Override
    public void banner(ViewGroup viewGroup, String appKey, String zoneId, WmBannerListener listener) {
        AdView.setAppSid(activity, appKey);
        adView = new AdView(activity, zoneId);
        adView.setListener(listener);
        viewGroup.addView(adView);
    }

    @Override
    public void bannerDestroy() {
        // Guards against bannerDestroy being called before any banner was created.
        if(adView != null){
            adView.destroy();
        }
    }


    @Override
    public void splash(Activity activity, ViewGroup viewGroup, View viewBottom, String appKey, String zoneId, WmAdListener listener) {
        AdView.setAppSid(activity, appKey);
        // The SplashAd is not stored, so the listener is the only link back to the caller and
        // nothing here can cancel it.
        new SplashAd(activity, viewGroup, listener, zoneId, true);
    }


    @Override
    public void nativeAd(String zone, String appKey, final WmNativeListener listener) {

        // Here the first parameter, zone, is registered as the app id, and appKey is passed to
        // BaiduNative as the slot, so callers must supply them in that order.
        AdView.setAppSid(activity, zone);
        BaiduNative baidu = new BaiduNative(activity, appKey, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode code) {
                if (listener != null) {
                    listener.onNativeFail(code.toString());
                }
            }

            @Override
            public void onNativeLoad(List<NativeResponse> responses) {
                // Each SDK response is wrapped with source tag 0, whereas TengxunWMSDKProcesser
                // uses 1 and WmApiProcesser uses 2. An empty response list still reaches
                // onNativepresent, as an empty list.
                List<NativeWmResponse> list = new ArrayList<NativeWmResponse>();

                for (NativeResponse nr : responses) {
                    NativeWmResponse wm = new NativeWmResponse(nr, 0);
                    list.add(wm);
                }

                if (listener != null) {
                    listener.onNativepresent(list);
                }

            }
        });
        // 请求广告
       baidu.makeRequest(new RequestParameters.Builder().downloadAppConfirmPolicy(1).build());
    }

    @Override
    public InterstitialAd topup(String appId, String zone, final AbsInterstitialADListener listener, String s) {

        // Only builds the interstitial and wires its callbacks; nothing here loads or shows it, so
        // the caller drives both through the returned object. Calling topup again replaces
        // interAd, and the earlier object keeps its own listener.
        AdView.setAppSid(activity, appId);
        interAd = new InterstitialAd(activity, zone);
        interAd.setListener(new InterstitialAdListener() {
            @Override
            public void onAdReady() {
                if (listener != null) {
                    listener.onReceive();
                }
            }

            @Override
            public void onAdPresent() {
                if (listener != null) {
                    listener.onAdOpen();
                }
                if (reportListener != null) {
                    reportListener.showAd();
                }
            }

            @Override
            public void onAdFailed(String reason) {

                if (listener != null) {
                    listener.onNoAd(reason);
                }
                if (reportListener != null) {
                    reportListener.errorAd();
                }
            }

            @Override
            public void onAdDismissed() {
                if (listener != null) {
                    listener.onAdDismiss();
                }

            }

            // A click goes only to reportListener. The caller's AbsInterstitialADListener is not
            // told, unlike in TengxunWMSDKProcesser.
            @Override
            public void onAdClick(InterstitialAd ad) {
                if (reportListener != null) {
                    reportListener.ClickAd();
                }
            }
        });
        return interAd;
    }

    @Override
    public void
    nativeExpress
            (ViewGroup viewGroup, String zone, String appKey, WmExpressAdListener listener) {
        
    }



    /**
     * Takes effect for any callback that fires after this call, including those of ads already
     * requested, because each callback reads the field when it runs.
     */
    public void setReportListener(ObsercerListener listener) {
        this.reportListener = listener;
    }
}
