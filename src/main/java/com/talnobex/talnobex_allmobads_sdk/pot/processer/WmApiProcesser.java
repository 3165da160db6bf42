/*
 * Drives the SDK's own self-served ads. Each ad format becomes a package component built from a
 * two-part zone id, and its callbacks are bridged to the same listener types the network
 * processors use. Every method splits zoneId on commas and does nothing unless exactly two parts
 * come out, which are passed as the component's first two ids. Each component's own "next" signal
 * is forwarded to SelfApiListener.nextAd. The banner, native template and interstitial components
 * are kept in fields, so the destroy methods can release them and topupApi can return the
 * interstitial.
 */
package com.talnobex.talnobex_allmobads_sdk.pot.processer;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.talnobex.talnobex_allmobads_sdk.pot.banner.SelfApiListener;
import com.talnobex.talnobex_allmobads_sdk.pot.banner.WmBannerListener;
import com.talnobex.talnobex_allmobads_sdk.pot.interstatial.AbsInterstitialADListener;
import com.talnobex.talnobex_allmobads_sdk.pot.nativead.NativeWmResponse;
import com.talnobex.talnobex_allmobads_sdk.pot.nativead.WmNativeListener;
import com.talnobex.talnobex_allmobads_sdk.pot.nativeexpress.WmExpressAdListener;
import com.talnobex.talnobex_allmobads_sdk.pot.splash.WmAdListener;
import com.talnobex.talnobex_allmobads_sdk.wm.Interstitial.WMSelfInterstitialAd;
import com.talnobex.talnobex_allmobads_sdk.wm.Interstitial.WmInterstitialAdListener;
import com.talnobex.talnobex_allmobads_sdk.wm.banner.WMBannerViewGroup;
import com.talnobex.talnobex_allmobads_sdk.wm.nativead.NativeWmSelfResponse;
import com.talnobex.talnobex_allmobads_sdk.wm.nativead.WmNative;
import com.talnobex.talnobex_allmobads_sdk.wm.nativetemplet.NativeTempletProcesser;
import com.talnobex.talnobex_allmobads_sdk.wm.splash.SplashHeadAd;
import com.talnobex.talnobex_allmobads_sdk.wm.splash.SplashParentIBiz;

import java.util.ArrayList;
import java.util.List;

public class WmApiProcesser {
    private Activity activity;
    private WMBannerViewGroup wmBannerViewGroup;
    /**
     * Written by each splashApi call and read by the splash callbacks at the moment they fire. A
     * second splashApi call therefore redirects the first splash's remaining events to the newer
     * listener.
     */
    private WmAdListener adListener;
    private NativeTempletProcesser nativeTempletProcesser;
    private WMSelfInterstitialAd wmInterstitialAd;

    public WmApiProcesser(Activity activity) {
        this.activity = activity;
    }

    /**
     * banner
     *
     * @param zoneId      两段以逗号分隔的广告位配置
     */
    public void bannerApi(final ViewGroup viewGroup, String zoneId, final String appKey, final SelfApiListener api, final WmBannerListener bannerLinstener) {
        // Example: "a,b" yields two ids and a banner is built. "a" or "a,b,c" yields one or three
        // parts, and the call returns without adding a view or calling any listener. split drops
        // trailing empty strings, so "a,b," still counts as two parts. A null zoneId throws.
        String[] splitStr = zoneId.split(",");
        if (splitStr != null && splitStr.length == 2) {
            // viewGroup is passed into the component and also receives it as a child once the
            // listener is set.
            wmBannerViewGroup = new WMBannerViewGroup(activity, splitStr[0], splitStr[1], appKey, viewGroup);
            wmBannerViewGroup.setListener(new WMBannerViewGroup.ImageBannerListener() {
                @Override
                public void onAdShow() {
                    Log.d(activity.toString(), "onAdShow: ");
                }

                @Override
                public void onNoAD(Exception i) {
                    // The exception's text becomes the noAd reason. bannerLinstener is used
                    // without a null check, so it must be non-null for failures, clicks and
                    // receipts.
                    Log.d(activity.toString(), "onNoAD: ");
                    bannerLinstener.noAd("" + i.toString());
                }

                @Override
                public void onADClosed() {
                    // Close and show are only logged; the caller is not told.
                    Log.d(activity.toString(), "onADClosed: ");
                }

                @Override
                public void onADClicked() {
                    Log.d(activity.toString(), "onADClicked: ");
                    bannerLinstener.onADClicked();
                }

                @Override
                public void onADReceiv() {
                    Log.d(activity.toString(), "onADReceiv: ");
                    bannerLinstener.adReceived();
                }

                @Override
                public void requestNext() {
                    // The banner's request for the next ad goes to the caller's SelfApiListener,
                    // not to bannerLinstener.
                    api.nextAd();
                }
            });
            viewGroup.addView(wmBannerViewGroup);


        }
    }

    /**
     * bannar销毁
     */
    public void bannerDestroy() {
        // Releases only the newest banner, since each bannerApi call with a valid zone replaces
        // the field.
        if (wmBannerViewGroup != null) {
            wmBannerViewGroup.destroy();
        }
    }


    public void nativeAdApi(final String zoneId, String appKey, final SelfApiListener apiLister, final WmNativeListener listener) {
        // Same two-part zone rule as bannerApi. With any other part count, no request is made and
        // neither listener is called.
        String[] splitStr = zoneId.split(",");
        if (splitStr != null && splitStr.length == 2) {
            // The WmNative object is not stored, so nothing here can cancel or release it.
            new WmNative(activity, splitStr[0], splitStr[1], appKey, new WmNative.WmSelfNativeListener() {
                @Override
                public void onNativeLoad(List<NativeWmSelfResponse> list) {
                    List<NativeWmResponse> list1 = new ArrayList<NativeWmResponse>();
                    for (NativeWmSelfResponse selfResponse : list) {
                        // Self-served responses are wrapped with source tag 2.
                        list1.add(new NativeWmResponse(selfResponse, 2));
                    }
                    // listener and apiLister are used without null checks, so both must be
                    // non-null.
                    listener.onNativepresent(list1);
                }

                @Override
                public void onNativeFail(String nativeFail) {
                    listener.onNativeFail(nativeFail);
                }

                @Override
                public void next() {
                    apiLister.nextAd();
                }

            });
        }


    }


    /**
     * 原生自渲染模板
     */

    public void nativeExpressApi(ViewGroup viewGroup, String zoneId, String appKey, final SelfApiListener apiListen, final WmExpressAdListener listener) {
        // Same two-part zone rule. A valid call replaces nativeTempletProcesser, so
        // onDestroyNativeView only reaches the latest template.
        String[] splitStr = zoneId.split(",");
        if (splitStr != null && splitStr.length == 2) {
            nativeTempletProcesser = new NativeTempletProcesser(activity, splitStr[0], splitStr[1], appKey);
            // The wrapper forwards four events unchanged and routes onAdNext to the
            // SelfApiListener instead of to listener.
            nativeTempletProcesser.setNativeListener(new WmExpressAdListener() {
                @Override
                public void onNoAD(String reason) {
                    listener.onNoAD(reason);
                }

                @Override
                public void onADClicked() {
                    listener.onADClicked();
                }

                @Override
                public void onADExposure() {
                    listener.onADExposure();
                }

                @Override
                public void onADClosed() {
                    listener.onADClosed();
                }

                @Override
                public void onAdNext() {
                    apiListen.nextAd();
                }
            });
            nativeTempletProcesser.addToSuper(viewGroup);
        }
    }

    public void onDestroyNativeView() {

        if (nativeTempletProcesser != null) {
            nativeTempletProcesser.ondestroy();
        }

    }


    public void splashApi(Activity activity, ViewGroup viewGroup, View viewBottom, String zoneId, String appKey, final SelfApiListener apilisener, final WmAdListener listener) {
        this.adListener = listener;
        // Maps the splash component's callbacks onto WmAdListener: success becomes onWmAdPresent,
        // each tick's millis is passed through unchanged, and onBegin is ignored.
        SplashParentIBiz splashParentBiz = new SplashParentIBiz() {
            @Override
            public void nextAd() {
                apilisener.nextAd();
            }

            @Override
            public void onClicked() {
                adListener.onWmAdClick();
            }

            @Override
            public void onTick(long millis) {
                adListener.onWmAdTick(millis);
            }

            @Override
            public void onFailed(String msg) {
                adListener.onWmAdfailed(msg);
            }

            @Override
            public void onSuccess() {
                adListener.onWmAdPresent();
            }

            @Override
            public void onDismiss() {
                adListener.onWmAdDismissed();
            }

            @Override
            public void onBegin() {
            }
        };
        // The callbacks object is built before the zone check but is only handed out when the zone
        // has two parts. Otherwise splashApi returns without any callback.
        String[] splitStr = zoneId.split(",");
        if (splitStr != null && splitStr.length == 2) {
            // null is passed where the network processors pass viewBottom, so the bottom view is
            // not given to the self-served splash.
            new SplashHeadAd(activity, viewGroup, null, splitStr[0], splitStr[1], splashParentBiz, appKey);
            //隐藏用户自定义布局
            if (viewBottom != null) {
                // viewBottom is hidden only when a splash is actually created; an invalid zone
                // leaves it as it was.
                viewBottom.setVisibility(View.GONE);
                viewBottom.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {


                    }
                });
            }
        }

    }


    public WMSelfInterstitialAd topupApi(String zoneId, String appkey, final SelfApiListener api, final AbsInterstitialADListener listener) {
        // Same two-part zone rule. On an invalid zone, the return value is whatever interstitial
        // an earlier valid call stored, or null if there was none.
        String[] splitStr = zoneId.split(",");
        if (splitStr != null && splitStr.length == 2) {
            // Only construction and listener wiring happen here, and a valid call replaces the
            // stored interstitial.
            wmInterstitialAd = new WMSelfInterstitialAd(activity, splitStr[0], splitStr[1], appkey);
            wmInterstitialAd.setWmInterstitialAdListener(new WmInterstitialAdListener() {
                @Override
                public void onAdReceived() {
                    if (listener != null) {
                        listener.onReceive();
                    }
                }

                @Override
                public void onAdShow() {
                    if (listener != null) {
                        listener.onAdOpen();
                    }
                }

                @Override
                public void onAdDismissed() {
                    if (listener != null) {
                        listener.onAdDismiss();
                    }
                }

                @Override
                public void onAdClick() {
                    if (listener != null) {
                        listener.onADClicked();
                    }
                }

                @Override
                public void onAdFailed(String s) {
                    if (listener != null) {
                        listener.onNoAd(s);
                    }
                }

                @Override
                public void onNext() {
                    // The caller's listener is null-checked in every other callback here, but api
                    // is not, so onNext with a null api throws.
                    api.nextAd();
                }
            });
        }

        return wmInterstitialAd;
    }
}
