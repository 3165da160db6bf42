/*
 * Loads and shows an interstitial ad whose source is chosen by a configuration request. The
 * constructor posts the app token, sign and position id to the server and parses the reply into
 * getHeadData. handlerApiOrSdk then builds one ad object from that reply: the self API (type 2), a
 * TengxunWMSDKProcesser ad for platform id 110 (type 1) or a BaiduWMSDKProcesser ad for platform
 * id 120 (type 0). The host's LoadAd, showAd and destroyAd switch on type to drive whichever
 * object was built. The reply is asynchronous, and until it is handled type stays 3 and those
 * calls do nothing. baiduReport and txReport hook click, show and error reporting onto the SDK
 * processors and share requestId and the recorded timings.
 */
package com.talnobex.talnobex_allmobads_sdk.pot.interstatial;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.InterstitialAd;
import com.google.gson.Gson;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.talnobex.talnobex_allmobads_sdk.bean.GetHeadData;
import com.talnobex.talnobex_allmobads_sdk.bean.HeadRequestBean;
import com.talnobex.talnobex_allmobads_sdk.bean.RequestReportBean;
import com.talnobex.talnobex_allmobads_sdk.pot.banner.SelfApiListener;
import com.talnobex.talnobex_allmobads_sdk.pot.processer.AbstractWMSDKProcessor;
import com.talnobex.talnobex_allmobads_sdk.pot.processer.BaiduWMSDKProcesser;
import com.talnobex.talnobex_allmobads_sdk.pot.processer.TengxunWMSDKProcesser;
import com.talnobex.talnobex_allmobads_sdk.pot.processer.WmApiProcesser;
import com.talnobex.talnobex_allmobads_sdk.util.CommonFilter;
import com.talnobex.talnobex_allmobads_sdk.util.Constant;
import com.talnobex.talnobex_allmobads_sdk.util.GetParams;
import com.talnobex.talnobex_allmobads_sdk.util.ObsercerListener;
import com.talnobex.talnobex_allmobads_sdk.wm.Interstitial.WMSelfInterstitialAd;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.OkHttpUtils;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.callback.GenericsCallback;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class InterstitialWmAD {

    private static final String TAG = "InterstitialWmAD";
    private Activity activity;
    private AbsInterstitialADListener listener;
    /**
     * Set just before the configuration POST; together with reponseTime it gives the round-trip
     * latency that the show and error reports send.
     */
    private long startRequestTime;
    private long reponseTime;
    private InterstitialAd interAd;
    private InterstitialAD iad;
    private WMSelfInterstitialAd wmAd;
    private GetHeadData getHeadData;
    /**
     * Selects which ad object LoadAd, showAd and destroyAd act on: 0 is interAd, 1 is iad and 2 is
     * wmAd. The initial 3 matches none of their cases, so they do nothing until the configuration
     * is handled.
     */
    private int type = 3;
    /**
     * Handed to the processors when the ad is built, and replaced by the id returned from the
     * request report when an ad is shown. Click reports are sent only while it is non-empty.
     */
    private String requestId;
    private String posId;
    private String urlParams;
    /**
     * Assigned only by topupFirstSdk, which is reached on the way-3 path and the self-API
     * fallback.
     */
    private AbstractWMSDKProcessor processor = null;

    /**
     * Starts the configuration request at once; the ad object itself is built later, when the
     * reply arrives.
     */
    public InterstitialWmAD(Activity activity, String appToken, String appSign, String posId) {
        initWmAdListener(activity, appToken, appSign, posId);
    }

    /**
     * Attaches report callbacks to the processor. A click sends a click report, a show first
     * requests a request id and then sends a show report, and an error sends a request report with
     * "-1" where a show uses "1".
     */
    private void baiduReport(BaiduWMSDKProcesser baiduWMSDKProcesser) {
        baiduWMSDKProcesser.setReportListener(new ObsercerListener() {
            @Override
            public void ClickAd() {
                // A click can only be reported against a request id obtained by an earlier show
                // report, so nothing is sent without one.
                if (!TextUtils.isEmpty(requestId)) {
                    OkHttpUtils
                            .get()
                            .url(Constant.getClickReport + requestId)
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

            @Override
            public void showAd() {
                // Both latency arguments carry the same configuration round trip. For example, a
                // request sent at 1000 ms and answered at 1250 ms sends 250 for each. The app and
                // position ids always come from the first SDK entry.
                urlParams = GetParams.getParams(posId, "1",
                        Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)),
                        reponseTime - startRequestTime, reponseTime - startRequestTime);

                OkHttpUtils.get().url(Constant.getRequestReport + urlParams)
                        .build()
                        .execute(new GenericsCallback<RequestReportBean>() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(RequestReportBean response, int id) {
                                // The returned id is kept so that later click reports can
                                // reference it; the show report goes out only when stats is 0.
                                requestId = response.getRequestId();
                                if (response.getStats() == 0) {
                                    OkHttpUtils.get().url(Constant.getShowReport + requestId)
                                            .build()
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e, int id) {

                                                }

                                                @Override
                                                public void onResponse(
                                                        String response, int id) {

                                                }
                                            });
                                }
                            }
                        });
            }

            @Override
            public void errorAd() {
                if (!TextUtils.isEmpty(posId)) {
                    urlParams = GetParams.getParams(posId, "-1",
                            Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)),
                            reponseTime - startRequestTime, reponseTime - startRequestTime);

                    OkHttpUtils.get().url(Constant.getRequestReport + urlParams).build().execute(new GenericsCallback<RequestReportBean>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(RequestReportBean response, int id) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Used for way 3. Priority 1 starts with the self API, whose nextAd callback falls back to
     * getNextAd. Any other priority builds the first SDK's ad directly. Of the response argument,
     * only its priority is read; the SDK list is read from the field.
     */
    private void filtPrecesser
            (GetHeadData response, String appToken, String appSign, String posId) {
        if (response.getPriority() == 1) {
            type = 2;
            StringBuilder sb = new StringBuilder();
            sb.append(appToken).append(",").append(appSign);
            // Token and sign are joined into one comma-separated string, so "abc" and "xyz" become
            // "abc,xyz".
            wmAd = new WmApiProcesser(activity).topupApi(sb.toString(),
                    posId, new SelfApiListener() {
                        @Override
                        public void nextAd() {
                            getNextAd();
                        }
                    }, listener);
        } else {
            topupFirstSdk();
        }
    }

    /**
     * Builds the first SDK entry's ad in iad or interAd, which LoadAd and showAd drive. Only
     * platform ids 110 and 120 are handled. Any other id leaves type and processor unchanged and
     * calls no listener method.
     */
    private void topupFirstSdk() {
        switch (getHeadData.getSdk().get(0).getPlatform().getId()) {
            case 110:
                type = 1;
                processor = new TengxunWMSDKProcesser(activity);
                // The cast has to match the processor built on the line above; a mismatch throws
                // ClassCastException at runtime.
                iad = (InterstitialAD) processor.topup(Constant.getAppId(getHeadData.getSdk().get(0)),
                        Constant.getPosId(getHeadData.getSdk().get(0)), listener, requestId);
                break;
            case 120:
                type = 0;
                processor = new BaiduWMSDKProcesser(activity);
                interAd = (InterstitialAd) processor.topup(Constant.getAppId(getHeadData.getSdk().get(0)),
                        Constant.getPosId(getHeadData.getSdk().get(0)), listener, requestId);
                break;
        }
    }

    /**
     * Fallback after the self API finds no ad. It re-checks the SDK list, builds the first SDK's ad
     * in iad or interAd and loads it (an unhandled platform builds and loads nothing), and reports
     * onNoAd when the list is null or empty.
     */
    private void getNextAd() {
        if (getHeadData.getSdk() != null && getHeadData.getSdk().size() != 0) {
            topupFirstSdk();
            // The host's LoadAd led here through the API's failure, so a built fallback loads now.
            if (type != 2) {
                LoadAd();
            }
        } else {
            if (listener != null)
                listener.onNoAd("服务器配置出错");
        }
    }

    /**
     * Dispatches on the configured way. Way 1 uses only the self API, way 2 only the first SDK
     * entry with reporting attached, and way 3 defers to filtPrecesser. Any other way builds
     * nothing, leaves type at 3 and calls no listener.
     */
    private void handlerApiOrSdk(final String appToken, final String appSign) {
        int way = getHeadData.getWay();
        // Stored in a static field on Constant, so it is shared with the rest of the SDK rather
        // than kept per instance.
        Constant.requestWay = way;
        List<GetHeadData.SdkBean> sdk = getHeadData.getSdk();
        if (way == 1) {
            type = 2;
            StringBuilder sb = new StringBuilder();
            sb.append(appToken).append(",").append(appSign);
            wmAd = new WmApiProcesser(activity).topupApi(sb.toString(),
                    posId, new SelfApiListener() {
                        // Left empty, so when the self API finds no ad in way 1 there is no SDK
                        // fallback.
                        @Override
                        public void nextAd() {

                        }
                    }, listener);
        } else if (way == 2) {
            if (sdk != null && sdk.size() != 0) {
                // A platform id other than 110 or 120 leaves type at 3, so later LoadAd and showAd
                // calls do nothing and no listener is told.
                switch (sdk.get(0).getPlatform().getId()) {
                    case 110:
                        type = 1;
                        final TengxunWMSDKProcesser tengxunWMSDKProcesser = new TengxunWMSDKProcesser(activity);
                        iad = tengxunWMSDKProcesser.topup(Constant.getAppId(sdk.get(0)),
                                Constant.getPosId(sdk.get(0)), listener, requestId);
                        // Reporting is attached only on this way-2 path. The ad built through
                        // topupFirstSdk gets no report listener.
                        txReport(tengxunWMSDKProcesser);
                        break;
                    case 120:
                        type = 0;
                        final BaiduWMSDKProcesser processser = new BaiduWMSDKProcesser(activity);
                        interAd = processser.topup(Constant.getAppId(sdk.get(0)),
                                Constant.getPosId(sdk.get(0)), listener, requestId);
                        baiduReport(processser);
                        break;
                }
            } else if (listener != null) {
                listener.onNoAd("服务器配置出错");
            }
        } else if (way == 3) {
            if (sdk != null && sdk.size() != 0) {
                // getHeadData is passed along here so that filtPrecesser can read its priority.
                filtPrecesser(getHeadData, appToken, appSign, posId);
            } else if (listener != null) {
                listener.onNoAd("服务器配置出错");
            }
        }
    }

    /**
     * Checks the four required arguments, then posts the header bean as JSON with a 5000 ms
     * connect timeout. The reply is parsed and, if CommonFilter finds nothing wrong with it,
     * handed to handlerApiOrSdk.
     */
    private void initWmAdListener(Activity activity, final String appToken, final String appSign, String posId) {
        if (activity == null || appToken == null || appSign == null || posId == null) {
            Log.d(TAG, "有必须参数为空");
            if (listener != null) {
                listener.onNoAd("有必须参数为空");
            }
        } else {
            this.activity = activity;
            this.posId = posId;
            HeadRequestBean headRequestBean = Constant.getHeadBean(appToken, appSign, posId);
            Constant.errorLoad(activity);
            // Marks the start of the round trip that the show and error reports later send as
            // latency.
            startRequestTime = System.currentTimeMillis();
            OkHttpUtils.postString().addHeader("Content-type", "application/json")
                    .url(Constant.baseApi + Constant.getSdkOrApi)
                    .content(new Gson().toJson(headRequestBean))
                    .build()
                    .connTimeOut(5000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (listener != null) {
                                listener.onNoAd("failed:" + e.toString());
                            }

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Recorded before parsing, so the latency covers the network round
                            // trip and not the JSON work.
                            reponseTime = System.currentTimeMillis();
                            try {
                                // A reply that fails to parse is reported through
                                // Constant.exReport and onNoAd, and the method returns before any
                                // ad is built.
                                getHeadData = new Gson().fromJson(response, GetHeadData.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (e != null) {
                                    Constant.exReport(e.toString());
                                }
                                if (listener != null) {
                                    listener.onNoAd("数据解析错误");
                                }
                                return;
                            }
                            // A null or empty message means the parsed data passed the check;
                            // otherwise the message becomes the onNoAd reason and no ad is built.
                            String msg = CommonFilter.isEmpty(getHeadData);
                            if (!TextUtils.isEmpty(msg)) {
                                if (listener != null) {
                                    listener.onNoAd(msg);
                                }
                            } else {
                                handlerApiOrSdk(appToken, appSign);
                            }
                        }
                    });
        }
    }

    /**
     * Performs the same click, show and error reporting as baiduReport, but for the
     * TengxunWMSDKProcesser built on the way-2 path.
     */
    private void txReport(TengxunWMSDKProcesser tengxunWMSDKProcesser) {
        tengxunWMSDKProcesser.setReportListener(new ObsercerListener() {
            @Override
            public void ClickAd() {
                if (!TextUtils.isEmpty(requestId)) {
                    OkHttpUtils
                            .get()
                            .url(Constant.getClickReport + requestId)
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

            @Override
            public void showAd() {
                urlParams = GetParams.getParams(posId, "1",
                        Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)),
                        reponseTime - startRequestTime, reponseTime - startRequestTime);

                OkHttpUtils.get().url(Constant.getRequestReport + urlParams)
                        .build()
                        .execute(new GenericsCallback<RequestReportBean>() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(RequestReportBean response, int id) {
                                // The returned id is kept so that later click reports can
                                // reference it; the show report goes out only when stats is 0.
                                requestId = response.getRequestId();
                                if (response.getStats() == 0) {
                                    OkHttpUtils.get().url(Constant.getShowReport + requestId)
                                            .build()
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e, int id) {

                                                }

                                                @Override
                                                public void onResponse(
                                                        String response, int id) {

                                                }
                                            });
                                }
                            }
                        });
            }

            @Override
            public void errorAd() {
                if (!TextUtils.isEmpty(posId)) {
                    // Same request report as a show, but marked "-1" and sent only when posId is
                    // non-empty; its reply is ignored.
                    urlParams = GetParams.getParams(posId, "-1",
                            Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)),
                            reponseTime - startRequestTime, reponseTime - startRequestTime);

                    OkHttpUtils.get().url(Constant.getRequestReport + urlParams).build().execute(new GenericsCallback<RequestReportBean>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(RequestReportBean response, int id) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Loads the ad for the current type. A call made before the configuration reply sees type 3
     * and does nothing. On the self-API fallback, getNextAd calls this itself once the SDK ad is
     * built.
     */
    public void LoadAd() {
        Log.d(TAG, "LoadAd: " + type);
        switch (type) {
            case 0:
                if (interAd != null) {
                    // An interAd that is already ready is not loaded again.
                    if (!interAd.isAdReady()) {
                        interAd.loadAd();
                    }
                }
                break;
            case 1:
                if (iad != null) {
                    // The iad is loaded on every call, with no readiness check.
                    iad.loadAD();
                }
                break;
            case 2:
                if (wmAd != null) {
                    wmAd.loadAd();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Releases the current ad. Types 0 and 1 also null their field, so later LoadAd and showAd
     * calls do nothing. Type 2 only dismisses wmAd and keeps it.
     */
    public void destroyAd() {
        switch (type) {
            case 0:
                if (interAd != null) {
                    interAd.destroy();
                    interAd = null;
                }
                break;
            case 1:
                if (iad != null) {
                    // The popup window is closed before the ad is destroyed.
                    iad.closePopupWindow();
                    iad.destroy();
                    iad = null;
                }
                break;
            case 2:
                if (wmAd != null) {
                    wmAd.onDismiss();
                }
                break;
        }
    }

    /**
     * The processors receive the listener's value when the ad is built on the server reply. Call
     * this right after construction, because a listener set after that build does not reach them.
     */
    public void setAbsInterstitialADListener(AbsInterstitialADListener listener) {
        this.listener = listener;
    }

    /**
     * For type 0, an ad that is not ready is loaded instead of shown, so the host has to call
     * showAd again once it is ready. Types 1 and 2 show without a readiness check.
     */
    public void showAd() {
        Log.d(TAG, "showAd: " + type);
        switch (type) {
            case 0:
                if (interAd != null) {
                    if (interAd.isAdReady()) {
                        interAd.showAd(activity);
                    } else {
                        interAd.loadAd();
                    }
                }
                break;
            case 1:
                if (iad != null) {
                    iad.show();
                }
                break;
            case 2:
                if (wmAd != null) {
                    wmAd.showAd();
                }
                break;
            default:
                break;
        }
    }
}
