/*
 * Adapts the com.qq.e SDK to the processor contract by creating banner, splash, native,
 * native-express and interstitial ads and translating their callbacks into the package's listener
 * types. The banner, the interstitial and the rendered native-express view are kept in fields.
 * That lets bannerDestroy and destroyView release them and lets topup return the interstitial. An
 * optional ObsercerListener from setReportListener receives show, error and click events from the
 * native-express and interstitial ads. The caller's listener hears each event first, except when
 * an interstitial opens, where the report goes first.
 */
package com.talnobex.talnobex_allmobads_sdk.pot.processer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.util.AdError;
import com.talnobex.talnobex_allmobads_sdk.pot.banner.WmBannerListener;
import com.talnobex.talnobex_allmobads_sdk.pot.interstatial.AbsInterstitialADListener;
import com.talnobex.talnobex_allmobads_sdk.pot.nativead.NativeWmResponse;
import com.talnobex.talnobex_allmobads_sdk.pot.nativead.WmNativeListener;
import com.talnobex.talnobex_allmobads_sdk.pot.nativeexpress.NativeExpressView;
import com.talnobex.talnobex_allmobads_sdk.pot.nativeexpress.WmExpressAdListener;
import com.talnobex.talnobex_allmobads_sdk.pot.splash.WmAdListener;
import com.talnobex.talnobex_allmobads_sdk.util.ObsercerListener;

import java.util.ArrayList;
import java.util.List;

public class TengxunWMSDKProcesser extends AbstractWMSDKProcessor {

    /**
     * Holds the first native-express view from the latest load. destroyView releases it;
     * bannerDestroy does not.
     */
    private NativeExpressADView adView;
    private BannerView bv;
    private InterstitialAD iad;

    /**
     * Null until setReportListener is called. Each use is null-checked, so events that fire
     * earlier are not reported.
     */
    private ObsercerListener reportListener;

    public TengxunWMSDKProcesser(Activity activity) {
        super(activity);
    }


    @Override
    public void banner(ViewGroup viewGroup, String appKey, String zoneId, WmBannerListener listener) {
        bv = new BannerView(activity, ADSize.BANNER, appKey, zoneId);
        bv.setADListener(listener);
        bv.loadAD();
        viewGroup.addView(bv);
    }

    @Override
    public void bannerDestroy() {
        if (bv != null) {
            bv.destroy();
        }
    }


    @Override
    public void splash(Activity activity, ViewGroup viewGroup, View viewBottom, String appKey, String zoneId, WmAdListener listener) {
        // The SplashAD is not stored; viewBottom is handed to the SDK, and the listener is the
        // only link back to the caller.
        new SplashAD(activity, viewGroup, viewBottom, appKey, zoneId, listener, 4000);
    }

    @Override
    public void nativeAd(String zone, String appKey, final WmNativeListener listener) {
        // Both onNoAD and onADError become onNativeFail carrying only the SDK's message. The error
        // code is dropped, so the caller cannot tell a failed load from a per-ad error.
        NativeAD nativeAD = new NativeAD(activity, zone, appKey, new NativeAD.NativeAdListener() {

            @Override
            public void onNoAD(AdError error) {
                if (listener != null) {
                    listener.onNativeFail(error.getErrorMsg());
                }
            }

            @Override
            public void onADLoaded(List<NativeADDataRef> refs) {
                List<NativeWmResponse> maplist = new ArrayList<NativeWmResponse>();
                for (NativeADDataRef nr : refs) {
                    // Responses from this SDK are wrapped with source tag 1.
                    NativeWmResponse wm = new NativeWmResponse(nr, 1);
                    maplist.add(wm);
                }

                if (listener != null) {
                    listener.onNativepresent(maplist);
                }
            }

            @Override
            public void onADError(NativeADDataRef ref, AdError error) {
                if (listener != null) {
                    listener.onNativeFail(error.getErrorMsg());
                }
            }

            @Override
            public void onADStatusChanged(NativeADDataRef ref) {

            }
        });
        nativeAD.loadAD(1);
    }

    /**
     * 加载原生模板广告并添加到容器
     */

    @Override
    public void nativeExpress(ViewGroup viewGroup, String zone, String appKey, WmExpressAdListener listener) {
        // Captured by the anonymous listener below. Every callback calls listen without a null
        // check, so a null listener throws on the first event.
        final WmExpressAdListener listen = listener;
        final ViewGroup group = viewGroup;
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, new com.qq.e.ads.nativ.ADSize(-1, -2), zone, appKey, new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onADLoaded(List<NativeExpressADView> views) {
                List<NativeExpressView> adviews = new ArrayList<NativeExpressView>();
                for (int i = 0; i < views.size(); i++) {
                    adviews.add(new NativeExpressView(views.get(i)));
                }
                // Only the first returned view is rendered and attached to the container. It
                // replaces adView, so after a later load destroyView can no longer reach the
                // earlier view.
                adView = views.get(0);

                adView.render();
                group.addView(adView);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {

            }

            @Override
            public void onRenderFail(NativeExpressADView view) {
                // A render failure reaches the caller through onNoAD, the same callback as a
                // failed load, and both count as errors for reportListener.
                listen.onNoAD("渲染失败");
                if (reportListener != null) {
                    reportListener.errorAd();
                }
            }

            @Override
            public void onNoAD(AdError error) {
                // Example: error code 12 with message "x" reaches the caller as "12 : x".
                listen.onNoAD(error.getErrorCode() + " : " + error.getErrorMsg());
                if (reportListener != null) {
                    reportListener.errorAd();
                }
            }

            @Override
            public void onADExposure(NativeExpressADView view) {
                listen.onADExposure();
                if (reportListener != null) {
                    reportListener.showAd();
                }

            }

            @Override
            public void onADClosed(NativeExpressADView view) {
                // Closing is forwarded but not reported; only exposure, click and the two failure
                // callbacks reach reportListener.
                listen.onADClosed();

            }

            @Override
            public void onADClicked(NativeExpressADView view) {
                listen.onADClicked();
                if (reportListener != null) {
                    reportListener.ClickAd();
                }

            }

            @Override
            public void onADLeftApplication(NativeExpressADView view) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView view) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView view) {

            }
        });
        // Set before loadAD so the options apply to this request. The policy value is passed to
        // the SDK as is, and playback starts muted.
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true).build();
        nativeExpressAD.setVideoOption(option);
        nativeExpressAD.loadAD(1);
    }

    @Override
    public InterstitialAD topup(String appId, String zone, final AbsInterstitialADListener listener, String s) {

        iad = new InterstitialAD(activity, appId, zone);
        iad.setADListener(new InterstitialADListener() {
            @Override
            public void onADClicked() {
                if (listener != null) {
                    listener.onADClicked();
                }
                if (reportListener != null) {
                    reportListener.ClickAd();
                }
            }

            @Override
            public void onADClosed() {
                if (listener != null) {
                    listener.onAdDismiss();
                }
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpened() {
                if (reportListener != null) {
                    reportListener.showAd();
                }
                if (listener != null) {
                    listener.onAdOpen();
                }
            }

            @Override
            public void onADReceive() {
                if (listener != null) {
                    listener.onReceive();
                }
            }

            @Override
            public void onNoAD(AdError error) {
                if (listener != null) {
                    // Example: message "x" with code 7 arrives as "error meggagex error code7",
                    // with no separator after either label.
                    listener.onNoAd("error meggage" + error.getErrorMsg() + " error code" + error.getErrorCode());
                }
                if (reportListener != null) {
                    reportListener.errorAd();
                }

            }
        });
        return iad;
    }


    /**
     * Releases only the native-express view; banners go through bannerDestroy.
     */
    public void destroyView() {
        if (adView != null) {
            adView.destroy();
        }
    }

    public void setReportListener(ObsercerListener listener) {
        this.reportListener = listener;
    }

}
