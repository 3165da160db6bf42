/*
 * Fetches one image ad from the ad server and shows it in a centered popup over the host Activity,
 * reporting each step to a WmInterstitialAdListener. loadAd first makes sure the client IP is held
 * in result, asking a lookup service while it is empty, and then posts message 0 to mHandler,
 * whose handler calls getBannerData. getBannerData posts a JSON request, keeps the click and
 * tracking fields of the reply, and downloads the first image into iv_main before the listener
 * hears the ad was received. showAd opens the popup and dims the Activity to half alpha; a tap on
 * the image fires the click URLs and the landing page, and any dismissal restores full alpha and
 * drops mHandler. loadAd and showAd only log when parmsIsNull is set, because then no popup was
 * built.
 */
package com.talnobex.talnobex_allmobads_sdk.wm.Interstitial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.talnobex.talnobex_allmobads_sdk.R;
import com.talnobex.talnobex_allmobads_sdk.bean.IPBean;
import com.talnobex.talnobex_allmobads_sdk.util.Constant;
import com.talnobex.talnobex_allmobads_sdk.wm.bean.BannerBean;
import com.talnobex.talnobex_allmobads_sdk.wm.bean.RequestBean;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.OkHttpUtils;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.callback.BitmapCallback;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.callback.GenericsCallback;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.callback.StringCallback;
import com.talnobex.talnobex_allmobads_sdk.wm.utils.LogUtils;
import com.talnobex.talnobex_allmobads_sdk.wm.utils.RequestJson;

import java.util.List;

import okhttp3.Call;

/**
 * Registered as the popup's dismiss listener, so every close of the popup ends in onDismiss.
 */
public class WMSelfInterstitialAd implements PopupWindow.OnDismissListener {

    private Activity context;
    private CustomPopupWindow window;
    private PopupWindow popupWindow;
    private ImageView iv_cancel;
    private ImageView iv_main;
    private WmInterstitialAdListener listener;
    /**
     * Landing page from the last ad reply; mainClick opens it only when it is non-empty.
     */
    private String clickPage;
    /**
     * Click tracking URLs from the reply, each hit with a GET on a tap of the image, with results
     * ignored.
     */
    private List<String> clickUrls;
    /**
     * Interaction type and the two download tracking URL strings are passed unchanged to
     * Constant.clickEvent.
     */
    private int interactionType;
    private String downloadUrl;
    private String downloadedUrl;
    /**
     * Notice URLs from the reply, each fetched with a GET after an ad image loads.
     */
    private List<String> win_notice_url;
    /**
     * Client IP sent in the ad request; once set it is kept, so later loads skip the lookup.
     */
    private String result;
    private String posId;
    private String appId;
    private String sign;
    /**
     * True when any constructor argument is missing; the popup, views and ids are then never set.
     */
    private boolean parmsIsNull;

    public WMSelfInterstitialAd(Activity activity, String mAppId, String mToken, String mPosId) {
        // Set before the argument check so that the early return leaves the instance marked
        // unusable.
        this.parmsIsNull = true;
        // Built before the argument check; it acts only on message 0, which the IP lookup
        // callbacks send to start the ad request.
        this.mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // Reads the ids from the fields set in the constructor, not from the
                        // message.
                        getBannerData(appId, sign, posId);
                        // Clears any other 0 messages still queued, so one handled message starts
                        // one request.
                        removeMessages(0);
                        break;
                }
            }
        };
        if (activity == null || TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mPosId) || TextUtils.isEmpty(mToken)) {
            LogUtils.d("WMSelfInterstitialAd", "构造参数不能为空");
            return;
        }
        this.parmsIsNull = false;
        this.context = activity;
        this.posId = mPosId;
        this.appId = mAppId;
        this.sign = mToken;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕的宽和高
        Display display = wm.getDefaultDisplay();

        // The popup is three quarters of the screen wide and two thirds high; a 1080 by 1920
        // display gives 810 by 1280.
        window = new CustomPopupWindow.Builder(activity)
                .setContentView(R.layout.pop_ad)
                .setFouse(true)
                .setwidth(display.getWidth() * 3 / 4)
                .setheight(display.getHeight() * 2 / 3)
                .setOutSideCancel(false)
                .builder();

        popupWindow = window.getmPopupWindow();
        popupWindow.setOnDismissListener(this);
        // Both views come from the pop_ad layout inflated by the builder, so these ids must exist
        // in it.
        iv_main = (ImageView) window.getItemView(R.id.pop_ad_main);
        iv_cancel = (ImageView) window.getItemView(R.id.pop_ad_cancel);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteClick();
            }
        });
        iv_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainClick();
            }
        });
    }

    private Handler mHandler;

    /**
     * Closing through the popup leads to onDismiss, which reports the dismissal and restores the
     * alpha.
     */
    private void deleteClick() {
        window.dismiss();
    }

    /**
     * Builds the request from the Activity, the ids and the IP in result, serialises it with Gson
     * and posts it as JSON with connect and read timeouts of 450.
     */
    private void getBannerData(String appId, String sign, String posId) {
        Log.d("WMSelfInterstitialAd", "getBannerData: " + sign);
        RequestBean requestBean = new RequestJson().getRequestJson(context, appId,
                sign, posId, result, null);

        String requestJson = new Gson().toJson(requestBean);

        OkHttpUtils
                .postString()
                .addHeader("Content-type", "application/json")
                .url(Constant.baseApi + Constant.getAd)
                .content(requestJson).build()
                .connTimeOut(450L)
                .readTimeOut(450L)
                .execute(new GenericsCallback<BannerBean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed or timed-out request is treated as no ad.
                        noAd("" + e);
                    }

                    @Override
                    public void onResponse(BannerBean response, int id) {
                        BannerBean.WxadBean wxad = response.getWxad();
                        // A reply counts as an ad only with error code 0 and a wxad body.
                        if (response.getError_code() == 0 && wxad != null) {
                            // image_src may hold several URLs joined by ';'; only the first is
                            // fetched, so "a.jpg;b.jpg" loads a.jpg.
                            String[] imgUrls = wxad.getImage_src().split(";");
                            clickUrls = wxad.getClick_url();
                            clickPage = wxad.getLanding_page_url();

                            OkHttpUtils
                                    .get()
                                    .url(imgUrls[0])
                                    .build()
                                    .execute(new BitmapCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            noAd("" + e);
                                        }

                                        @Override
                                        public void onResponse(Bitmap response, int id) {
                                            Log.d("InterstitialWmAD", "runIp3: ");
                                            // The bitmap is placed before any notice or listener
                                            // call, so the image view is filled when onAdReceived
                                            // runs.
                                            iv_main.setImageBitmap(response);
                                            if (win_notice_url != null && !win_notice_url.isEmpty()) {
                                                // Each notice URL is requested on its own; failures
                                                // are ignored and replies only logged.
                                                for (int i = 0; i < win_notice_url.size(); i++) {
                                                    OkHttpUtils.get().url(win_notice_url.get(i)).build().execute(new StringCallback() {
                                                        @Override
                                                        public void onError(Call call, Exception e, int id) {

                                                        }

                                                        @Override
                                                        public void onResponse(String response, int id) {
                                                            Log.d("WMSelfInterstitialAd", "onResponse: " + response);
                                                        }
                                                    });
                                                }
                                            }
                                            Log.d("InterstitialWmAD", "runIp4: ");
                                            // onAdReceived fires only after the image has loaded,
                                            // not when the JSON reply arrives.
                                            if (listener != null) {
                                                listener.onAdReceived();
                                            }
                                        }
                                    });
                            // Interaction type and download tracking URLs are stored here for a
                            // later click.
                            interactionType = wxad.getInteraction_type();
                            downloadUrl = wxad.getDownload_track_urls();
                            downloadedUrl = wxad.getDownloaded_track_urls();
                            win_notice_url = response.getWxad().getWin_notice_url();
                            interactionType = response.getWxad().
                                    getInteraction_type();
                        } else {
                            // This is also reached with code 0 when wxad is null. The next ad
                            // is asked for, and the host hears "0" or the code only on way 1.
                            noAd("" + response.getError_code());
                        }
                    }
                });
    }

    /**
     * No ad to show: the next ad is asked for, and the host hears the reason only on way 1.
     */
    private void noAd(String reason) {
        // With no listener set, nothing is reported and no next ad is asked for.
        if (listener != null) {
            listener.onNext();
            if (Constant.requestWay == 1) {
                listener.onAdFailed(reason);
            }
        }
    }

    /**
     * Reports the click first, then fires every click tracking URL without waiting, then opens the
     * landing page.
     */
    private void mainClick() {

        if (listener != null) {
            listener.onAdClick();
        }
        if (clickUrls != null && !clickUrls.isEmpty()) {
            for (int i = 0; i < clickUrls.size(); i++) {
                OkHttpUtils.get().url(clickUrls.get(i)).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                    }
                });
            }
        }

        if (!TextUtils.isEmpty(clickPage)) {
            clickLoadPage(clickPage);
        }
    }

    private void clickLoadPage(String clickPage) {
        // Any exception from clickEvent is printed and passed to Constant.exReport, so a tap never
        // throws out of the click handler.
        try {

            // The four float arguments are each given -999.0F.
            Constant.clickEvent(clickPage, context, interactionType, -999.0F, -999.0F, -999.0F, -999.0F, downloadUrl, downloadedUrl);
        } catch (Exception e) {
            e.printStackTrace();
            if (e != null) {
                Constant.exReport(e.toString());
            }
        }

    }

    /**
     * The IP lookup runs only while result is empty; after that each load goes straight to the ad
     * request.
     */
    private void runIp() {
        if (!TextUtils.isEmpty(result)) {
            getBannerData(appId, sign, posId);
        } else {
            // The lookup reply is read as JSON into an IPBean whose ip becomes result.
            OkHttpUtils
                    .get()
                    .url("http://ip.chinaz.com/getip.aspx")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (TextUtils.isEmpty(result)) {
                                // On a failed lookup result gets a fixed fallback, so the ad
                                // request always carries an IP.
                                result = "203.0.113.94";
                            }
                            // mHandler is null after a dismissal, so a lookup finishing then
                            // starts no ad request.
                            if (mHandler != null) {
                                // The Handler is bound to the looper of the thread that built this
                                // object, so getBannerData runs there.
                                mHandler.sendEmptyMessage(0);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                IPBean ipBean = new Gson().fromJson(response, IPBean.class);
                                if (ipBean != null) {
                                    result = ipBean.getIp();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (e != null) {
                                    Constant.exReport(e.toString());
                                }
                            } finally {
                                // The finally block covers a parse error, a null bean and an empty
                                // ip alike: result falls back to the fixed value and the request
                                // is still sent.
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
    }

    /**
     * 1.0是完全的不透明，0.0是完全的透明
     * 1.0f~0.0f
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole host Activity window, not of the popup.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    /**
     * 加载广告
     */
    public void loadAd() {
        // Only a fully built instance starts the IP lookup and ad request.
        if (!parmsIsNull) {
            runIp();
        } else {
            LogUtils.d("WMSelfInterstitialAd", "构造参数不能为空");
        }
    }

    @Override
    public void onDismiss() {
        // This is also reached when the popup closes itself, for example via the cancel button.
        // Dismissing a popup still showing calls this method again, which does the rest once.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        // Reached once the popup is no longer showing, so the host hears onAdDismissed a single
        // time per close.
        if (listener != null) {
            listener.onAdDismissed();
        }
        if (mHandler != null) {
            // Dropping the handler stops a lookup still in flight from starting another ad request
            // after the close.
            mHandler = null;
        }
        // Undoes the 0.5 dimming set by showAd.
        backgroundAlpha(1.0f);
    }

    /**
     * 广告监听
     *
     * @param listener
     */
    public void setWmInterstitialAdListener(WmInterstitialAdListener listener) {
        // May be set before or after loadAd; callbacks that fire while it is null are lost.
        this.listener = listener;
    }

    /**
     * 展示广告
     */
    public void showAd() {
        if (!parmsIsNull) {
            if (listener != null) {
                // onAdShow is reported before the popup is actually opened.
                listener.onAdShow();
            }
            // Anchored to the Activity's decor view, centered with no offset.
            window.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            // Dims the Activity to half alpha behind the popup until onDismiss restores it.
            backgroundAlpha(0.5f);//设置屏幕透明度
        } else {
            LogUtils.d("WMSelfInterstitialAd", "构造参数不能为空");
        }
    }
}
