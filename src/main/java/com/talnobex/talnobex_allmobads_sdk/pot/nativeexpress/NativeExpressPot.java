/*
 * Loads one native express ad into the caller's ViewGroup and reports its life cycle back through
 * a WmExpressAdListener. The constructor checks its arguments, posts a head request as JSON to a
 * config endpoint, parses the reply into GetHeadData and checks it with CommonFilter.
 * handlerApiOrSdk then branches on the reply's way: 1 uses the self API through WmApiProcesser, 2
 * sends a request report before loading the SDK ad, and 3 lets filtPrecesser choose by priority.
 * SDK loads get show, click and error reporting through txReport. Network callbacks write the
 * shared fields (getHeadData, the timestamps, requestId). onDestroy releases whichever processor
 * was created.
 */
package com.talnobex.talnobex_allmobads_sdk.pot.nativeexpress;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.talnobex.talnobex_allmobads_sdk.bean.GetHeadData;
import com.talnobex.talnobex_allmobads_sdk.bean.GetHeadData.SdkBean;
import com.talnobex.talnobex_allmobads_sdk.bean.HeadRequestBean;
import com.talnobex.talnobex_allmobads_sdk.bean.RequestReportBean;
import com.talnobex.talnobex_allmobads_sdk.pot.banner.SelfApiListener;
import com.talnobex.talnobex_allmobads_sdk.pot.processer.AbstractWMSDKProcessor;
import com.talnobex.talnobex_allmobads_sdk.pot.processer.TengxunWMSDKProcesser;
import com.talnobex.talnobex_allmobads_sdk.pot.processer.WmApiProcesser;
import com.talnobex.talnobex_allmobads_sdk.util.CommonFilter;
import com.talnobex.talnobex_allmobads_sdk.util.Constant;
import com.talnobex.talnobex_allmobads_sdk.util.GetParams;
import com.talnobex.talnobex_allmobads_sdk.util.ObsercerListener;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.OkHttpUtils;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.callback.GenericsCallback;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class NativeExpressPot {
    /**
     * Set only when the config reply parses, so the methods that read it run after that callback.
     */
    private GetHeadData getHeadData;
    private Activity activity;
    private String posId;
    private WmExpressAdListener listener;
    private TengxunWMSDKProcesser tengxunProcesser;
    private WmApiProcesser apiProcesser;
    private ViewGroup vg;
    private AbstractWMSDKProcessor processor = null;
    /**
     * Both are taken around the config request, and their difference is sent as latency in every
     * report.
     */
    private long startRequestTime, reponseTime;
    private String urlParams;
    /**
     * Filled from a request report reply, and the click report needs it, so clicks before a report
     * reply send nothing.
     */
    private String requestId;

    /**
     * Hidden so that an instance cannot exist without the arguments that start a load.
     */
    private NativeExpressPot() {

    }

    /**
     * Returns at once. The ad, or the failure, arrives later through the listener.
     */
    public NativeExpressPot(Activity activity, String appToken, String appSign, String posId, ViewGroup vg, WmExpressAdListener listener) {
        initWmAdListener(activity, appToken, appSign, posId, vg, listener);
    }

    /**
     * Priority 1 picks the self API, with getNextAd as its fallback. Any other value goes to the
     * first SDK entry.
     */
    private void filtPrecesser(final GetHeadData getHeadData, final String appToken, final String appSign, final String posId) {
        if (getHeadData.getPriority() == 1) {
            StringBuilder sb = new StringBuilder();
            // Credentials are sent joined as "token,sign".
            sb.append(appToken).append(",").append(appSign);
            apiProcesser = new WmApiProcesser(activity);
            apiProcesser.nativeExpressApi(vg,sb.toString(), posId, new SelfApiListener() {
                @Override
                public void nextAd() {
                    getNextAd();
                }
            }, listener);
        } else {
            // Only the first SDK entry is used. The only caller (way 3) has already checked that
            // the list is not empty.
            SdkBean sdkBean = getHeadData.getSdk().get(0);
            int platformId = sdkBean.getPlatform().getId();
            // Platform id 110 loads through TengxunWMSDKProcesser, 120 fails through onNoAD, and
            // any other id does nothing, so the listener gets no callback.
            switch (platformId) {
                case 110:
                    tengxunProcesser = new TengxunWMSDKProcesser(activity);
                    tengxunProcesser.nativeExpress(vg, Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)), listener);
                    txReport(tengxunProcesser);
                    break;
                case 120:
                    listener.onNoAD("此版本暂时不支持");
                    break;

                default:

                    break;
            }
        }
    }

    private void getNextAd() {
        // Runs when the self API asks for the next ad. An empty or missing SDK list ends in onNoAD
        // and no SDK is tried.
        if (getHeadData.getSdk() == null || getHeadData.getSdk().size() == 0) {
            listener.onNoAD("服务器配置出错");
        } else {
            SdkBean sdkBean = getHeadData.getSdk().get(0);
            int platformId = sdkBean.getPlatform().getId();
            switch (platformId) {
                case 110:
                    tengxunProcesser = new TengxunWMSDKProcesser(activity);
                    tengxunProcesser.nativeExpress(vg, Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)), listener);
                    txReport(tengxunProcesser);
                    break;
                case 120:
                    listener.onNoAD("此版本暂时不支持");
                    break;

                default:

                    break;
            }
        }

    }


    private void handlerApiOrSdk(final String appToken, final String appSign) {
        final int way = getHeadData.getWay();
        // The way is also stored in the shared Constant, where other code can read it.
        Constant.requestWay = way;
        final List<SdkBean> sdk = getHeadData.getSdk();
        if (way == 1) {
            StringBuilder sb = new StringBuilder();
            sb.append(appToken).append(",").append(appSign);
            apiProcesser = new WmApiProcesser(activity);
            apiProcesser.nativeExpressApi(vg,sb.toString(), posId, new SelfApiListener() {
                @Override
                public void nextAd() {

                }
            },listener);
        } else if (way == 2) {
            if (sdk == null || sdk.size() == 0) {
                listener.onNoAD("服务器配置异常");
            } else {
                // The same latency goes in both slots. For example, a start at 1000 and a reply at
                // 1350 send 350 twice.
                String params = GetParams.getParams(posId, "1", Constant.getAppId(sdk.get(0)), Constant.getPosId(sdk.get(0)), (reponseTime - startRequestTime) , (reponseTime - startRequestTime) );
                // The SDK ad is requested only after this report answers. If the report fails,
                // the listener is told through onNoAD.
                OkHttpUtils.get().url(Constant.getRequestReport + params).build().execute(new GenericsCallback<RequestReportBean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        listener.onNoAD("failed:" + e.toString());
                    }

                    @Override
                    public void onResponse(RequestReportBean response, int id) {
                        requestId = response.getRequestId();
                        // Copied into Constant as well, so it is shared beyond this instance.
                        Constant.requestId = requestId;
                        // sdk is the list captured before the report was sent, and it was checked
                        // as non-empty above.
                        SdkBean sdkBean = sdk.get(0);
                        int platformId = sdkBean.getPlatform().getId();
                        switch (platformId) {
                            case 110:
                                tengxunProcesser = new TengxunWMSDKProcesser(activity);
                                tengxunProcesser.nativeExpress(vg, Constant.getAppId(sdk.get(0)), Constant.getPosId(sdk.get(0)), listener);
                                txReport(tengxunProcesser);
                                break;
                            case 120:
                                listener.onNoAD("此版本暂时不支持");
                                break;

                            default:

                                break;
                        }

                    }
                });

            }
        } else if (way == 3) {
            if (sdk == null || sdk.size() == 0) {
                listener.onNoAD("服务器配置出错");
            } else {
                filtPrecesser(getHeadData, appToken, appSign, posId);
            }

        }
    }

    private void initWmAdListener(final Activity activity, final String appToken, final String appSign, String posId, final ViewGroup vg, final WmExpressAdListener listener) {
        // Any null argument stops the load before a request is sent. onNoAD is called only when
        // the listener itself is not null.
        if (activity == null || vg == null || appToken == null || appSign == null || posId == null || listener == null) {
            Log.d("NativePot", "有必须参数为空");
            if (listener != null) {
                listener.onNoAD("有必须参数为空");
            }
            return;
        }
        this.activity = activity;
        this.posId = posId;
        this.vg = vg;
        this.listener = listener;

        HeadRequestBean headRequestBean = Constant.getHeadBean(appToken, appSign, posId);
        Constant.errorLoad(activity);
        // Taken right before the request, so the difference with reponseTime is the config round
        // trip.
        startRequestTime = System.currentTimeMillis();
        OkHttpUtils

                .postString()
                .addHeader("Content-type", "application/json")
                .url(Constant.baseApi + Constant.getSdkOrApi)
                .content(new Gson().toJson(headRequestBean))
                .build()
                .connTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        listener.onNoAD("failed:" + e.toString());


                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Recorded before parsing, so the latency leaves out the time spent on
                        // Gson.
                        reponseTime = System.currentTimeMillis();
                        try {
                            // A parse failure is sent on through exReport and ends the load with
                            // onNoAD.
                            getHeadData = new Gson().fromJson(response, GetHeadData.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (e != null) {
                                Constant.exReport(e.toString());
                            }
                            listener.onNoAD("数据解析错误");
                            return;
                        }
                        // A non-empty result is an error message and goes straight to the
                        // listener. An empty one means the data can be used.
                        String result = CommonFilter.isEmpty(getHeadData);
                        if (!TextUtils.isEmpty(result)) {
                            listener.onNoAD(result);
                        } else {
                            handlerApiOrSdk(appToken, appSign);
                        }

                    }
                });
    }

    private void txReport(TengxunWMSDKProcesser tengxunProcesser) {

        // The callbacks use getHeadData's first SDK entry, so they rely on the config reply having
        // been parsed.
        tengxunProcesser.setReportListener(new ObsercerListener() {

            @Override
            public void showAd() {
                // A show first asks for a request report with status "1" to get a requestId, and
                // then sends the show report with it.
                urlParams = GetParams.getParams(posId, "1", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)), reponseTime - startRequestTime, reponseTime - startRequestTime);
                OkHttpUtils.get().url(Constant.getRequestReport + urlParams).build().execute(new GenericsCallback<RequestReportBean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(RequestReportBean response, int id) {
                        requestId = response.getRequestId();
                        // The show report goes out only when the report reply's stats is 0.
                        if (response.getStats() == 0) {
                            OkHttpUtils.get().url(Constant.getShowReport + requestId).build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {

                                }
                            });
                        }

                    }
                });
            }

            @Override
            public void ClickAd() {
                // Needs a requestId from an earlier report reply. Otherwise the click is not
                // reported.
                if (!TextUtils.isEmpty(requestId)) {
                    OkHttpUtils.get().url(Constant.getClickReport + requestId).build().execute(new StringCallback() {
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
            public void errorAd() {
                if (!TextUtils.isEmpty(posId)) {
                    // An SDK error is reported with status "-1" instead of "1". The reply is
                    // ignored.
                    urlParams = GetParams.getParams(posId, "-1", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)), reponseTime - startRequestTime, (reponseTime - startRequestTime) );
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
     * Only a processor that was created is released. A path that never ran leaves its field null,
     * and that field is skipped.
     */
    public void onDestroy() {
        if (tengxunProcesser != null) {
            tengxunProcesser.destroyView();
        }
        if (apiProcesser != null) {
            apiProcesser.onDestroyNativeView();

        }
    }


}
