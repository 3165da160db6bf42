/*
 * Loads one native ad for a position and reports the outcome through a WmNativeListener; all work
 * starts in the public constructor. initWmAdListener posts a JSON head request and parses the
 * reply into GetHeadData. handlerApiOrSdk then picks a path by the configured way: way 1 uses the
 * self API, way 2 first sends a request report and then a platform processor, and way 3 chooses by
 * priority in filtPrecesser. The network callbacks share the activity, listener, parsed config and
 * timing fields. Constant.requestWay and Constant.requestId are written as static state, and
 * NativeWmResponse reads the request id later for its click and show reports.
 */
package com.talnobex.talnobex_allmobads_sdk.pot.nativead;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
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
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.OkHttpUtils;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.callback.GenericsCallback;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class NativePot {

    /**
     * activity and wmNativeListener are set only when every constructor argument is non-null;
     * getHeadData is set only after the config reply parses, so the methods that read it run only
     * from that reply's callback chain.
     */
    private Activity activity;
    private WmNativeListener wmNativeListener;
    /**
     * Holds the most recent platform processor; each platform choice replaces it with a new
     * instance.
     */
    private AbstractWMSDKProcessor processor = null;
    private GetHeadData getHeadData;
    /**
     * startRequestTime is taken just before the config POST and reponseTime when its reply
     * arrives. Way 2 reports their difference, for example 1350 - 1000 = 350 ms.
     */
    private long startRequestTime, reponseTime;
    private String requestId;


    /**
     * Keeps instances from being built without the arguments the load needs.
     */
    private NativePot() {
    }

    /**
     * The request starts at once, and results arrive asynchronously through the listener.
     */
    public NativePot(Activity activity, String appId, String appKey, String posId, WmNativeListener listener) {
        initWmAdListener(activity, appId, appKey, posId, listener);
    }


    /**
     * 过滤优先级
     */
    private void filtPrecesser(GetHeadData getHeadData, String appId, String appKey, String posId, WmNativeListener listener) {

        // Priority 1 goes to the self API with the key "appId,appKey", for example "a1,k1"; if
        // that path asks for another ad, getNextAd falls back to the platform SDK.
        if (getHeadData.getPriority() == 1) {
            StringBuilder str = new StringBuilder();
            str.append(appId).append(",").append(appKey);
            WmApiProcesser processer = new WmApiProcesser(activity);
            processer.nativeAdApi(str.toString(), posId, new SelfApiListener() {
                @Override
                public void nextAd() {
                    getNextAd();
                }
            }, listener);
        } else {
            // The platform id of the first sdk entry picks the processor. An id other than 110 or
            // 120 matches no case, so no ad is requested and no callback is made from here.
            switch (getHeadData.getSdk().get(0).getPlatform().getId()) {

                case 110:
                    processor = new TengxunWMSDKProcesser(activity);
                    processor.nativeAd(Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)), wmNativeListener);

                    break;
                case 120:
                    processor = new BaiduWMSDKProcesser(activity);
                    processor.nativeAd(Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)), wmNativeListener);
                    break;


            }


        }

    }

    /**
     * Fallback used by the self API path. It reads only the first sdk entry and reports a failure
     * when the sdk list is null or empty.
     */
    private void getNextAd() {

        if (getHeadData.getSdk() != null && getHeadData.getSdk().size() != 0) {

            switch (getHeadData.getSdk().get(0).getPlatform().getId()) {


                case 110:
                    processor = new TengxunWMSDKProcesser(activity);
                    processor.nativeAd(Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)), wmNativeListener);

                    break;
                case 120:
                    processor = new BaiduWMSDKProcesser(activity);
                    processor.nativeAd(Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)), wmNativeListener);
                    break;


            }


        } else {
            wmNativeListener.onNativeFail("服务器配置出错");
        }


    }


    /**
     * 针对直接sdk对接出来和接口对接处理
     */
    private void handlerApiOrSdk(String appId, String appKey, String posId) {
        // The chosen way is stored statically so code outside this class can read it. A way other
        // than 1, 2 or 3 matches no branch, and nothing further happens.
        int way = getHeadData.getWay();
        Constant.requestWay = way;
        List<GetHeadData.SdkBean> sdk = getHeadData.getSdk();
        if (way == 1) {
            StringBuilder str = new StringBuilder();
            str.append(appId).append(",").append(appKey);
            WmApiProcesser processer = new WmApiProcesser(activity);
            processer.nativeAdApi(str.toString(), posId, new SelfApiListener() {
                @Override
                public void nextAd() {

                }
            }, wmNativeListener);

        } else if (way == 2) {
            if (sdk != null && sdk.size() != 0) {

                // The report parameters are the posId, "1", the first sdk entry's app and position
                // ids, and the config round-trip time passed twice.
                String param = GetParams.getParams(posId, "1", Constant.getAppId(sdk.get(0)), Constant.getPosId(sdk.get(0)), reponseTime - startRequestTime, reponseTime - startRequestTime);

                OkHttpUtils.get().url(Constant.getRequestReport + param)
                        .build()
                        .execute(new GenericsCallback<RequestReportBean>() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                wmNativeListener.onNativeFail("failed:" + e.toString());
                            }

                            @Override
                            public void onResponse(RequestReportBean response, int id) {

                                // The request id is stored statically before the SDK load starts,
                                // so the later click and show reports from NativeWmResponse carry
                                // this id.
                                requestId = response.getRequestId();
                                Constant.requestId = requestId;
                                switch (sdk.get(0).getPlatform().getId()) {

                                    case 110:
                                        processor = new TengxunWMSDKProcesser(activity);
                                        processor.nativeAd(Constant.getAppId(sdk.get(0)), Constant.getPosId(sdk.get(0)), wmNativeListener);

                                        break;
                                    case 120:
                                        processor = new BaiduWMSDKProcesser(activity);
                                        processor.nativeAd(Constant.getAppId(sdk.get(0)), Constant.getPosId(sdk.get(0)), wmNativeListener);
                                        break;
                                }


                            }
                        });


            } else {
                wmNativeListener.onNativeFail("服务器配置异常");
            }

        } else if (way == 3) {
            // Way 3 needs a non-empty sdk list even though priority 1 then uses the API path.
            if (sdk != null && sdk.size() != 0) {
                filtPrecesser(getHeadData, appId, appKey, posId, wmNativeListener);

            } else {
                wmNativeListener.onNativeFail("服务器配置出错");
            }
        }
    }


    private void initWmAdListener(Activity activity, String appId, String appKey, String posId, WmNativeListener listener) {
        // All five arguments are required. Otherwise the problem is logged and, if a listener
        // exists, it is told which way the load failed.
        if (activity != null && appId != null && appKey != null && posId != null && listener != null) {

            this.activity = activity;
            this.wmNativeListener = listener;
            HeadRequestBean headBean = Constant.getHeadBean(appId, appKey, posId);
            Constant.errorLoad(activity);
            startRequestTime = System.currentTimeMillis();
            // The head bean is sent as JSON with a 6000 ms connect timeout; a network error goes
            // straight to the listener.
            OkHttpUtils.postString()
                    .addHeader("Content-type", "application/json")
                    .url(Constant.baseApi + Constant.getSdkOrApi)
                    .content(new Gson().toJson(headBean))
                    .build()
                    .connTimeOut(6000L)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            listener.onNativeFail("failed:" + e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            reponseTime = System.currentTimeMillis();
                            try {
                                // On a parse error the exception is reported and the listener is
                                // told; the return keeps an unparsed getHeadData out of the steps
                                // below.
                                getHeadData = new Gson().fromJson(response, GetHeadData.class);

                            } catch (Exception e) {
                                e.printStackTrace();


                                if (e != null) {
                                    Constant.exReport(e.toString());

                                }
                                listener.onNativeFail("数据解析错误");
                                return;
                            }

                            // CommonFilter.isEmpty returns an error message for an unusable
                            // config. A non-empty message is passed to the listener, while null or
                            // "" lets the load continue.
                            String s = CommonFilter.isEmpty(getHeadData);


                            if (!TextUtils.isEmpty(s)) {
                                listener.onNativeFail(s);

                            } else {
                                handlerApiOrSdk(appId, appKey, posId);


                            }


                        }
                    });

        } else {
            Log.d("NativePot", "有必须参数为空");

            if (listener != null) {
                listener.onNativeFail("有必须参数为空");
            }
        }

    }


}
