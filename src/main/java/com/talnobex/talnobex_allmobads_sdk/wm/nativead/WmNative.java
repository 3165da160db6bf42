/*
 * Loads one native ad and hands it to the host as a NativeWmSelfResponse. The constructor starts
 * an IP lookup, and either outcome stores an address in result and posts message 0 to mHandler.
 * The handler then calls getVmData, which POSTs a request built by RequestJson. A good response is
 * copied into fields and wrapped for onNativeLoad; a failure goes through reflux, which calls next
 * and sometimes onNativeFail. The host must call onExposured before onClick, because clicks are
 * ignored until a view is stored.
 */
package com.talnobex.talnobex_allmobads_sdk.wm.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.talnobex.talnobex_allmobads_sdk.bean.IPBean;
import com.talnobex.talnobex_allmobads_sdk.util.Constant;
import com.talnobex.talnobex_allmobads_sdk.wm.bean.BannerBean;
import com.talnobex.talnobex_allmobads_sdk.wm.bean.RequestBean;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.OkHttpUtils;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.callback.GenericsCallback;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.callback.StringCallback;
import com.talnobex.talnobex_allmobads_sdk.wm.utils.RequestJson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import okhttp3.Call;

/**
 * Each instance runs one request chain, started in its constructor, so a new instance is needed
 * for each load.
 */
public class WmNative {
    private static final String TAG = "WmNative";
    private Activity activity;
    private WmSelfNativeListener listener;
    //接口
    public interface WmSelfNativeListener{
        void onNativeFail(String reason);
        void onNativeLoad(List<NativeWmSelfResponse> nativeAd);
        void next();
    }
/**
 * Set on the lookup callback before message 0 is posted, so getVmData always reads either the
 * parsed IP or the fixed fallback address.
 */
private String result;
private String appId, sign, posId;

/**
 * After a successful load it refers to the response's own click_url list, not a copy.
 */
private List<String> clickUrls;
private String downloadUrl, downloadedUrl;

    /**
     * Returns before any network result arrives; the listener methods are called later from the
     * request callbacks.
     */
    public WmNative(Activity activity, String appId, String sign, String posId,WmSelfNativeListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.appId = appId;
        this.sign = sign;
        this.posId = posId;
        runIp();
    }

    private void runIp() {
        OkHttpUtils.get()
                .url("http://ip.chinaz.com/getip.aspx")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // result is still unset on this path, so the fallback address is used and
                        // the ad request goes ahead; a failed lookup never blocks loading.
                        if (TextUtils.isEmpty(result)) {
                            result = "203.0.113.94";
                        }
                        if (null != mHandler) {
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // A body that does not parse as IPBean throws into the catch block
                            // below; a null ipBean leaves result empty.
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
                            // Runs whether parsing succeeded, produced null or threw, so each
                            // successful lookup response leads to the ad request.
                            if (TextUtils.isEmpty(result)) {
                                result = "203.0.113.94";
                            }
                            if (null != mHandler) {
                                mHandler.sendEmptyMessage(0);
                            }
                        }
                    }
                });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs WmNative, so
     * getVmData runs on that thread. As a field initializer, it exists before the constructor
     * calls runIp.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                getVmData(appId, sign, posId);
                // Clears any further queued 0 messages so they do not start a second ad request.
                removeMessages(0);
            }
        }
    };
    private void getVmData(String appId, String sign, String posId) {
        RequestBean requestJson = new RequestJson().getRequestJson(activity, appId, sign, posId, result, null);
        // Connect and read timeouts of 450 each; a request that exceeds them ends in onError and
        // then reflux.
        OkHttpUtils.postString().addHeader("Content-type", "application/json")
                .url(Constant.baseApi + Constant.getAd)
                .content(new Gson().toJson(requestJson))
                .build()
                .connTimeOut(450L)
                .readTimeOut(450L)
                .execute(new GenericsCallback<BannerBean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A null exception produces no listener callback at all on this path.
                        if (e != null) {
                            reflux(e.toString());
                        }
                    }

                    @Override
                    public void onResponse(BannerBean response, int id) {
                        // Both checks must pass. For example, error_code 0 with wxad null, or
                        // error_code 1 with an ad present, both go to reflux with "数据异常".
                        if (response.getError_code() == 0 && response.getWxad() != null) {
                            BannerBean.WxadBean wxadBean = response.getWxad();
                            // Copied into fields because the click and exposure handlers read them
                            // later, outside this callback.
                            clickPage = wxadBean.getLanding_page_url();
                            clickUrls = new ArrayList<>();
                            clickUrls = wxadBean.getClick_url();
                            win_notice_url = wxadBean.getWin_notice_url();

                            interactionType = wxadBean.getInteraction_type();

                            downloadUrl = wxadBean.getDownload_track_urls();
                            downloadedUrl = wxadBean.getDownloaded_track_urls();

                            interactionType = wxadBean.getInteraction_type();

                            nativeWm(response);
                        } else {
                            reflux("数据异常");
                        }
                    }
                });
    }

    private int interactionType;
    private String clickPage;
    private  List<String> win_notice_url;
    /**
     * Stored by onExposured and checked by onClick, which refuses to report while it is null.
     */
    private  View view;
    /**
     * When a listener is set, next always runs. onNativeFail is added only when the reason is
     * non-empty and Constant.requestWay is 1; with requestWay 2, only next is called.
     */
    private void reflux(String eee) {
        Log.d(TAG, "reflux: ");
        if (null != listener) {
            listener.next();
            if (!TextUtils.isEmpty(eee)) {
                if (Constant.requestWay == 1) {
                    listener.onNativeFail(eee);
                }
            }
        }
    }

    /**
     * The four -999 values are passed through unchanged. Any exception is sent to
     * Constant.exReport instead of propagating to the host's onClick call.
     */
    private void clickLoadPage(String url) {
        try {
            Constant.clickEvent(url, activity, interactionType, -999, -999, -999, -999,
                    downloadUrl, downloadedUrl);
        } catch (Exception e) {
            e.printStackTrace();
            if (e != null) {
                Constant.exReport(e.toString());
            }
        }
    }

    /**
     * The wrapper's getters read wxadBean live on each call, while onClick and onExposured use the
     * WmNative fields copied from the same response.
     */
    private void nativeWm(BannerBean response) {
        BannerBean.WxadBean wxadBean = response.getWxad();
        NativeWmSelfResponse wmres = new NativeWmSelfResponse() {
            @Override
            public String description() {
                return wxadBean.getDescription();
            }

            @Override
            public String getAdTitle() {
                return wxadBean.getAd_title();
            }

            @Override
            public int getAppSize() {
                return wxadBean.getApp_size();
            }

            @Override
            public String getBrandName() {
                return wxadBean.getBrand_name();
            }

            @Override
            public List<String> getClickImgList() {
                return wxadBean.getClick_url();
            }

            @Override
            public int getCreativeType() {
                return wxadBean.getCreative_type();
            }

            @Override
            public String getIconSrc() {
                return wxadBean.getIcon_src();
            }

            @Override
            public String getImageSrc() {

                // Never returns null: a missing image becomes " ", which callers must treat as no
                // image.
                return wxadBean.getImage_src() == null ? " " : wxadBean.getImage_src();
            }

            @Override
            public int getInteractionType() {
                return wxadBean.getInteraction_type();
            }

            @Override
            public String getLanding_page_url() {
                return wxadBean.getLanding_page_url();
            }

            @Override
            public int getMaterialHeight() {
                return wxadBean.getMaterial_height();
            }

            @Override
            public int getMaterialWidth() {
                return wxadBean.getMaterial_width();
            }

            @Override
            public List<String> getWinNoticeImgList() {
                return wxadBean.getWin_notice_url();
            }


            @Override
            public void onClick(View view) {
                if (WmNative.this.view == null) {
                    Log.d(TAG, "onClicked: " + "必须先调用曝光接口");
                    return;
                }

                // Click reports are fire-and-forget: both callbacks are empty, so failed reports
                // are neither retried nor surfaced.
                if (null != clickUrls && !clickUrls.isEmpty()) {
                    for (int i = 0; i < clickUrls.size(); i++) {
                        OkHttpUtils.get()
                                .url(clickUrls.get(i))
                                .build()
                                .execute(new StringCallback() {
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

            @Override
            public void onExposured(View view) {
                // The view is stored before the coverage check, so even a covered exposure opens
                // the gate for later clicks without sending any notice.
                WmNative.this.view = view;
                if (!Constant.isViewCovered(WmNative.this.view)){
                    if (null != win_notice_url && !win_notice_url.isEmpty()) {
                        // Nothing deduplicates these reports: calling onExposured twice on an
                        // uncovered view sends every notice URL twice.
                        for (int i = 0; i < win_notice_url.size(); i++) {
                            OkHttpUtils.get()
                                    .url(win_notice_url.get(i))
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                        }
                                    });
                        }
                    }
                }
            }
        };
        List<NativeWmSelfResponse> responses = new ArrayList<>();
        responses.add(wmres);

        listener.onNativeLoad(responses);
    }

    /**
     * The "\\A" delimiter makes the whole stream one token, so the full content comes back in one
     * string; an empty stream yields "".
     */
    private String readInStream(InputStream inStream) {
        Scanner scanner = new Scanner(inStream).useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }


}
