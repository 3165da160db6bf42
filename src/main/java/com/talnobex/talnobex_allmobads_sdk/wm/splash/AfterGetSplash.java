/*
 * Loads one splash ad into a caller's container and runs its countdown. addParentGroup builds the
 * SplashRelative view and starts an IP lookup, whose callback posts message 0 to mHandler. Message
 * 0 sends the ad request with that IP and adds the view. A good response fires the win notice URLs
 * and downloads the first image; when the image arrives, the listener gets onSuccess and the 500
 * ms countdown starts through message 1. Any failure goes to reflux, which asks the listener for
 * the next ad and clears mHandler, and the callbacks that test mHandler then do nothing.
 */
package com.talnobex.talnobex_allmobads_sdk.wm.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.talnobex.talnobex_allmobads_sdk.bean.IPBean;
import com.talnobex.talnobex_allmobads_sdk.util.Constant;
import com.talnobex.talnobex_allmobads_sdk.wm.bean.BannerBean;
import com.talnobex.talnobex_allmobads_sdk.wm.bean.RequestBean;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.OkHttpUtils;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.callback.BitmapCallback;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.callback.GenericsCallback;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.callback.StringCallback;
import com.talnobex.talnobex_allmobads_sdk.wm.utils.AdTouchListener;
import com.talnobex.talnobex_allmobads_sdk.wm.utils.RequestJson;

import java.util.List;

import okhttp3.Call;

public class AfterGetSplash implements AfterGetSplashIBiz {
    private static final String TAG = "AfterGetSplash";
    /**
     * Client IP from getIpv4, or a fixed fallback address; it goes into the ad request body.
     */
    private String result;
    private SplashParentIBiz listener;
    private Activity context;
    private String id;
    private ViewGroup vg;
    private String appToken;
    private String sign;
    private String clickPage;
    /**
     * Tracking URLs that are each requested once per tap on the ad image; their responses are only
     * logged.
     */
    private List<String> clickUrls;
    private int interactionType;
    /**
     * Impression notice URLs from the ad response, requested by adUploading.
     */
    private List<String> win_notice_url;
    /**
     * Download tracking values that are only passed through to Constant.clickEvent.
     */
    private String downloadUrl;
    private String downloadedUrl;
    private int creatType;
    /**
     * The ad view, created in addParentGroup and used by the handler for the image, the countdown
     * text and the touch coordinates.
     */
    private SplashRelative cr;
    /**
     * Remaining display time in ms; each countdown message subtracts 500 before the check, so the
     * first tick reports 5000.
     */
    private int currentTime = 5500;
    public AfterGetSplash(Activity context, String appToken, String sign, String id) {
        this.context = context;
        this.id = id;
        this.appToken = appToken;
        this.sign = sign;
    }

    /**
     * Sends a GET to each win notice URL with no retry and only logs the result; a null or empty
     * list sends nothing.
     */
    private void adUploading() {
        if (win_notice_url == null || win_notice_url.isEmpty()) {
            return;
        }
        for (int i = 0; i < win_notice_url.size(); i++) {
            OkHttpUtils.get()
                .url(win_notice_url.get(i))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "onResponse: " + response);
                    }
                });
        }
    }

    /**
     * Opens the landing page with the last touch-down and touch-up coordinates from the ad view,
     * which are still -999 if no touch was seen. Any exception is printed and reported rather than
     * thrown.
     */
    private void clickLoadPage(String clickPage) {
        if (cr != null) {
            try {
                Constant.clickEvent(clickPage, context, interactionType, cr.downX, cr.downY, cr.upX, cr.upY, downloadUrl, downloadedUrl);
            } catch (Exception e) {
                e.printStackTrace();
                if (e != null) {
                    Constant.exReport(e.toString());
                }
            }
        }
    }

    /**
     * Common failure path: nextAd is called whenever a listener is set, but onFailed is called
     * only for a non-empty message when Constant.requestWay is 1.
     */
    private void reflux(String string) {
        Log.d(TAG, "onError: " + string);
        if (listener != null) {
            listener.nextAd();
            if (!TextUtils.isEmpty(string)) {
                if (Constant.requestWay == 1) {
                    listener.onFailed(string);
                }
            }
        }
        // Removing queued messages and dropping the handler stops the pending load and the
        // countdown, and the image and IP callbacks that test mHandler do nothing afterwards.
        if (mHandler != null) {
            mHandler.removeMessages(1);
            mHandler.removeMessages(0);
            mHandler = null;
        }
    }

    private void solidContent(final SplashRelative relative) {
        // The request body carries the app token, sign, position id and the IP held in result, so
        // getIpv4 must have finished first.
        RequestBean requestBean = new RequestJson().getRequestJson(context, appToken, sign, id, result, null);
        Gson gson = new Gson();
        final String json = gson.toJson(requestBean);
        OkHttpUtils
            .postString()
            .addHeader("Content-type", "application/json")
            .url(Constant.baseApi + Constant.getAd)
            .content(json)
            .build()
            .connTimeOut(450)
            .readTimeOut(450)
            .execute(new GenericsCallback<BannerBean>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.d(TAG, "onError: " + e);
                    if (e != null) {
                        reflux(e.toString());
                    }
                }
                @Override
                public void onResponse(BannerBean response, int id) {
                    BannerBean.WxadBean wxad = response.getWxad();
                    // A non-zero error code or a missing ad both fail through reflux with the code
                    // as text, for example "0" when the code is 0 but no ad was returned.
                    if (response.getError_code() != 0 || wxad == null) {
                        reflux("" + response.getError_code());
                    } else {
                        String image_src = response.getWxad().getImage_src();
                        // image_src can hold several URLs separated by ';' and only the first is
                        // loaded, so "a.jpg;b.jpg" shows a.jpg.
                        String[] split = image_src.split(";");
                        clickPage = wxad.getLanding_page_url();
                        clickUrls = wxad.getClick_url();
                        creatType = wxad.getCreative_type();
                        OkHttpUtils.get()
                            .url(split[0])
                            .build()
                            .execute(new BitmapCallback() {
                                // An image failure goes through reflux, so neither onSuccess nor the
                                // countdown happens.
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    reflux("" + e);
                                }
                                @Override
                                public void onResponse(Bitmap result, int id) {
                                    // These checks drop an image that arrives after a skip or a
                                    // failure has cleared mHandler, so onSuccess is never reported
                                    // late.
                                    if (listener != null && mHandler != null) {
                                        relative.setImageView(result);
                                        listener.onSuccess();
                                        // Prevents a second countdown chain when one is already
                                        // queued, for example one started by setSkipView(null).
                                        if (!mHandler.hasMessages(1)) {
                                            mHandler.sendEmptyMessage(1);
                                        }
                                    }
                                }
                            });
                        // These fields are set after the image request is issued but before it
                        // completes, so win notices go out at once without waiting for the image.
                        downloadUrl = wxad.getDownload_track_urls();
                        downloadedUrl = wxad.getDownloaded_track_urls();
                        win_notice_url = response.getWxad().getWin_notice_url();
                        interactionType = response.getWxad().getInteraction_type();
                        adUploading();
                    }
                }
            });
    }

    @Override
    public void addParentGroup(final ViewGroup vg) {
        // listener is used here without a null check, so setListener must be called first.
        listener.onBegin();
        AfterGetSplash.this.vg = vg;
        cr = new SplashRelative(context);
        cr.setListener(new AdTouchListener() {
            @Override
            public void touchEvent() {
                if (listener != null) {
                    // A tap reports onClicked, then requests every click tracking URL, then opens
                    // the landing page if there is one.
                    listener.onClicked();
                    if (clickUrls != null && !clickUrls.isEmpty()) {
                        for (int i = 0; i < clickUrls.size(); i++) {
                            // Copy of the loop index so the callbacks can name their URL in the
                            // logs.
                            final int finalIndex = i;
                            String get = clickUrls.get(i);
                            OkHttpUtils.get()
                                .url(get)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Log.d(TAG, "onError: " + e + clickUrls.get(finalIndex));
                                    }
                                    @Override
                                    public void onResponse(String response, int id) {
                                        Log.d(TAG, "onResponse: " + response + clickUrls.get(finalIndex));
                                    }
                                });
                        }
                    }
                    if (!TextUtils.isEmpty(clickPage)) {
                        clickLoadPage(clickPage);
                    }
                }
            }
            @Override
            public void skipEvent() {
                if (listener != null) {
                    listener.onDismiss();
                    // Skipping removes the countdown and drops the handler, so a later image
                    // response no longer shows the ad or reports success.
                    if (mHandler != null) {
                        mHandler.removeMessages(1);
                        mHandler = null;
                    }
                }
            }
        });
        // The ad request waits for this lookup, because only its callbacks post message 0.
        getIpv4();
    }

    // Resolves the client IP (with a fixed fallback), then triggers the ad request.
    public void getIpv4() {
        OkHttpUtils
            .get()
            .url("http://ip.chinaz.com/getip.aspx")
            .build()
            .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // On both failure and success, an empty result gets the fixed fallback and
                    // message 0 is still sent, so a failed lookup never blocks the ad.
                    if (TextUtils.isEmpty(result)) {
                        result = "203.0.113.94";
                    }
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(0);
                    }
                }
                @Override
                public void onResponse(String response, int id) {
                    try {
                        Gson gson = new Gson();
                        IPBean ip = gson.fromJson(response, IPBean.class);
                        if (ip != null) {
                            result = ip.getIp();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (e != null) {
                            Constant.exReport(e.toString());
                        }
                    } finally {
                        // This runs in finally so that a parse error or a missing ip field still
                        // falls back and goes on to the ad request.
                        if (TextUtils.isEmpty(result)) {
                            result = "203.0.113.94";
                        }
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                }
            });
    }

    @Override
    public void setListener(SplashParentIBiz listener) {
        this.listener = listener;
    }

    @Override
    public void setSkipView(View skipView) {
        // A null skip view starts the countdown at once; a non-null one changes nothing.
        if (skipView == null) {
            mHandler.sendEmptyMessage(1);
        }
    }

    // Message 0: load the ad and attach the view; message 1: countdown tick every 500 ms.
    private Handler mHandler = new Handler() {
        // Because it is a field initializer, the handler exists before the constructor body runs,
        // and it is bound to the looper of the thread that builds this object.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The view is added right after the request is sent and before any image
                    // exists; the image is set on it later.
                    solidContent(cr);
                    vg.addView(cr);
                    // Drops any duplicate load messages so one handled message 0 makes only one
                    // request.
                    removeMessages(0);
                    break;
                case 1:
                    // Example: 5500 becomes 5000, giving onTick(5000) and a label of 5 seconds; at
                    // 4500, integer division shows 4; at 500 it shows 0; the next tick reaches 0
                    // and dismisses. That is ten ticks over about five seconds.
                    currentTime = currentTime - 500;
                    if (currentTime > 0) {
                        listener.onTick(currentTime);
                        cr.setTextView("剩余广告 " + currentTime / 1000 + "秒");
                        mHandler.sendEmptyMessageDelayed(1, 500);
                    } else {
                        // At zero the listener is told to dismiss and no further tick is
                        // scheduled.
                        listener.onDismiss();
                        mHandler.removeMessages(1);
                    }
                    break;
            }
        }
    };
}
