/*
 * Loads one splash ad for a slot. The constructor checks its inputs and posts the token, sign and
 * slot id to a configuration endpoint. The parsed GetHeadData reply then picks a route by its way
 * value: 1 uses the API processor, 2 uses the processor chosen by the first SDK entry, and 3
 * chooses between the two by priority. Platform id 110 starts TengxunWMSDKProcesser and id 120
 * starts BaiduWMSDKProcesser. For ways 2 and 3, an observer on the caller's WmAdListener turns
 * show, click and error events into report requests. The show report stores the requestId that a
 * later click report needs.
 */
package com.talnobex.talnobex_allmobads_sdk.pot.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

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
import com.talnobex.talnobex_allmobads_sdk.util.ObsercerListener;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.OkHttpUtils;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.callback.GenericsCallback;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class WMSplashad {

    private Activity activity;
    /**
     * Filled from the show report's reply. Click reports are sent only once this is non-empty.
     */
    private String requestId;
    private String adslotId;
    private long startRequestTime;
    /**
     * Set when the configuration reply arrives. Its difference from startRequestTime is sent as
     * both duration arguments of the error and show reports.
     */
    private long reponseTime;
    /**
     * Parsed configuration reply. It is set inside the response callback and read by every routing
     * and reporting method, so those run only after the reply has arrived.
     */
    private GetHeadData getHeadData;
    private View skipView;
    private String urlParams;
    private AbstractWMSDKProcessor processor = null;
    private WmAdListener adListener;

    /**
     * With a null listener nothing is stored and no request is made, so no failure can be
     * reported. Otherwise loading starts at once, and results arrive later through adListener.
     */
    public WMSplashad(Activity activity, ViewGroup adsParent, View skipView, String appToken, String appSign, String adslotId, WmAdListener adListener) {
        if (adListener == null) {
            Log.d("WMSplashad", "监听器不能为空");
            return;
        }
        this.adListener = adListener;
        initWmAdListener(activity, adsParent, skipView, appToken, appSign, adslotId);
    }
    /**
     * Used only for way 3. Priority 1 takes the API path, whose nextAd hook falls back to the SDK
     * path through getNextAd. Any other priority goes straight to the SDK processor picked by
     * platform id. Token and sign are joined with a comma, so "t" and "s" become "t,s".
     */
    private void filtPrecesser(GetHeadData getHeadDatas,
                               ViewGroup containerView,
                               String appToken,
                               String appSign,
                               String adslotId,
                               WmAdListener adListener){
        if(getHeadDatas.getPriority()==1){
            StringBuilder sb = new StringBuilder();
            sb.append(appToken).append(",").append(appSign);
            WmApiProcesser wmApiProcesser = new WmApiProcesser(activity);
            wmApiProcesser.splashApi(activity,containerView,skipView, sb.toString(), adslotId,
                    new SelfApiListener() {
                        @Override
                        public void nextAd() {
                            getNextAd(containerView);
                        }
                    }, adListener);
            // 1为API，其他为SDK
        }else{
            // Only ids 110 and 120 start a processor. Any other id leaves processor unset, and
            // this method makes no listener call.
            switch (getHeadData.getSdk().get(0).getPlatform().getId()) {
                case 110:
                    // 腾讯
                    processor = new TengxunWMSDKProcesser(activity);
                    processor.splash(activity,
                            containerView,
                            skipView,
                            Constant.getAppId(getHeadData.getSdk().get(0)),
                            Constant.getPosId(getHeadData.getSdk().get(0)),
                            this.adListener);
                    break;

                case 120:
                    // 百度
                    processor = new BaiduWMSDKProcesser(activity);
                    processor.splash(activity,
                            containerView,
                            skipView,
                            Constant.getAppId(getHeadData.getSdk().get(0)),
                            Constant.getPosId(getHeadData.getSdk().get(0)),
                            this.adListener);
                    break;
            }
        }
    }
    /**
     * Reached from the API processor's nextAd hook. It repeats the SDK selection, but first
     * reports a failure through the listener when the configuration lists no SDK entries.
     */
    private void getNextAd(final ViewGroup containerView) {
        // 走sdk逻辑
            if (getHeadData.getSdk()==null||getHeadData.getSdk().size()==0){
                adListener.onAdFailed("服务器配置出错");
            }else {
                switch (getHeadData.getSdk().get(0).getPlatform().getId()) {
                    case 110:
                        // 腾讯
                        processor = new TengxunWMSDKProcesser(activity);
                        processor.splash(activity,
                                containerView,
                                skipView,
                                Constant.getAppId(getHeadData.getSdk().get(0)),
                                Constant.getPosId(getHeadData.getSdk().get(0)),
                                adListener);
                        break;

                    case 120:
                        // 百度
                        processor = new BaiduWMSDKProcesser(activity);
                        processor.splash(activity,
                                containerView,
                                skipView,
                                Constant.getAppId(getHeadData.getSdk().get(0)),
                                Constant.getPosId(getHeadData.getSdk().get(0)),
                                adListener);
                        break;
                }
            }

    }

    /**
     * Stores the way in Constant.requestWay for other code to read, then dispatches on it. A way
     * other than 1, 2 or 3 starts nothing.
     */
    private void handlerApiOrSdk(String appToken,
                                 String appSign,
                                 final ViewGroup adsParent){
        int way = getHeadData.getWay();
        Constant.requestWay = way;
        List<GetHeadData.SdkBean> sdk = getHeadData.getSdk();
        // API-only route. Its nextAd hook is empty, so this path never falls back to an SDK.
        if (way==1){
            StringBuilder sb = new StringBuilder();
            sb.append(appToken).append(",").append(appSign);
            WmApiProcesser wmApiProcesser = new WmApiProcesser(activity);
            wmApiProcesser.splashApi(activity,adsParent,skipView, sb.toString(), adslotId, new SelfApiListener() {
                @Override
                public void nextAd() {
                }
            }, adListener);
        }else if (way==2){
            // 走sdk逻辑
            if (sdk==null||sdk.size()==0){
                adListener.onAdFailed("服务器配置出错");
            }else {
                // The observer is set before the processor starts, because the processor reports
                // presents, clicks and failures to this same adListener, which forwards them to
                // the report methods below.
                adListener.setObserverListener(new ObsercerListener() {
                    @Override
                    public void ClickAd() {
                        adClickReport();
                    }

                    @Override
                    public void errorAd() {
                        adErrorReport();
                    }

                    @Override
                    public void showAd() {
                        adShowReport();
                    }
                });
                // Only the first SDK entry is used, and only ids 110 and 120 start a processor.
                switch (sdk.get(0).getPlatform().getId()) {
                    case 110:
                        // 腾讯
                        processor = new TengxunWMSDKProcesser(activity);
                        processor.splash(activity,
                                adsParent,
                                skipView,
                                Constant.getAppId(sdk.get(0)),
                                Constant.getPosId(sdk.get(0)),
                                adListener);
                        break;

                    case 120:
                        // 百度
                        processor = new BaiduWMSDKProcesser(activity);
                        processor.splash(activity,
                                adsParent,
                                skipView,
                                Constant.getAppId(sdk.get(0)),
                                Constant.getPosId(sdk.get(0)),
                                adListener);
                        break;
                }
            }




        }else if(way ==3){
            // Same empty-list guard and observer as way 2; after that, filtPrecesser decides
            // between API and SDK by priority.
            if (sdk==null||sdk.size()==0){
                adListener.onAdFailed("服务器配置出错");
            }else {
                // 加入观察者模式
                adListener.setObserverListener(new ObsercerListener() {
                    @Override
                    public void ClickAd() {
                        adClickReport();
                    }

                    @Override
                    public void errorAd() {
                        adErrorReport();
                    }

                    @Override
                    public void showAd() {
                        adShowReport();
                    }
                });
                filtPrecesser(getHeadData,adsParent,appToken,appSign,adslotId,adListener);
            }
        }
    }

    /**
     * Validates the required arguments, stores the fields later methods read, then sends the
     * configuration request. Everything after that point happens in the OkHttp callbacks.
     */
    private void initWmAdListener(final Activity activity,
                                  final ViewGroup adsParent,
                                  View skipView,
                                  final String appToken,
                                  final String appSign,
                                  final String adslotId) {
        // skipView is not checked here, so it may be null. Any other missing argument ends the
        // load with one failure callback.
        if (activity == null || adsParent == null || appToken == null || appSign == null || adslotId == null) {
            Log.d("WMSplashad", "有必须参数为空");
            if (adListener != null) {
                adListener.onAdFailed("有必须参数为空");
            }
            return;
        }
        this.activity = activity;
        this.adslotId = adslotId;
        this.skipView = skipView;
        CommonFilter.removeViewNoKD(adsParent);
        HeadRequestBean headRequestBean = Constant.getHeadBean(appToken,appSign,adslotId);

        Constant.errorLoad(activity);
        // Taken just before the request, so the measured time covers the network round trip to the
        // configuration endpoint.
        startRequestTime = System.currentTimeMillis();
        // JSON POST with a 5000 ms connect timeout. A network error goes straight to onAdFailed
        // with the exception text.
        OkHttpUtils
                .postString()
                .addHeader("Content-type", "application/json")
                .url(Constant.baseApi + Constant.getSdkOrApi)
                .content(new Gson().toJson(headRequestBean)).build()
                .connTimeOut(5000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        adListener.onAdFailed("failed:" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        reponseTime = System.currentTimeMillis();
                        try {
                            // A parse exception is passed to Constant.exReport and ends the load
                            // with a failure. The method returns, so routing never sees a partial
                            // object.
                            getHeadData = new Gson().fromJson(response, GetHeadData.class);
                        }catch (Exception e){
                            if (e!=null){
                                Constant.exReport(e.toString());
                            }
                            adListener.onAdFailed("数据解析错误");
                            return;
                        }
                        // isEmpty returns an error message, or an empty one when the reply can be
                        // used. Routing happens only in the empty case.
                        String msg = CommonFilter.isEmpty(getHeadData);
                        if (!TextUtils.isEmpty(msg)) {
                            // 有错误
                            adListener.onAdFailed(msg);
                        }else {
                            handlerApiOrSdk(appToken,
                                    appSign,
                                    adsParent);
                        }
                    }
                });
    }

    /**
     * Sends a report with status "-1" for the first SDK entry. It is skipped when the slot id is
     * empty, and the reply is ignored.
     */
    private void adErrorReport() {
        // 数据上报
        if (!TextUtils.isEmpty(adslotId)){
            // Both timing arguments carry the same value. For example, a request sent at 1000 ms
            // and answered at 1350 ms sends 350 twice.
            urlParams = GetParams.getParams(
                    adslotId,
                    "-1",
                    Constant.getAppId(getHeadData.getSdk().get(0)),
                    Constant.getPosId(getHeadData.getSdk().get(0)),
                    reponseTime - startRequestTime,
                    reponseTime - startRequestTime
            );
            OkHttpUtils
                    .get()
                    .url(Constant.getRequestReport + urlParams)
                    .build()
                    .execute(new GenericsCallback<RequestReportBean>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d("error", "onError: " + e);
                        }

                        @Override
                        public void onResponse(RequestReportBean response, int id) {

                        }
                    });

        }


    }

    /**
     * Reports status "1", then uses the requestId from that reply to send a second, show-specific
     * request.
     */
    private void adShowReport() {
        urlParams = GetParams.getParams(
                adslotId,
                "1",
                Constant.getAppId(getHeadData.getSdk().get(0)),
                Constant.getPosId(getHeadData.getSdk().get(0)),
                reponseTime - startRequestTime,
                reponseTime - startRequestTime
        );

                OkHttpUtils
                .get()
                .url(Constant.getRequestReport + urlParams)
                .build()
                .execute(new GenericsCallback<RequestReportBean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("error", "onError: " + e);
                    }

                    @Override
                    public void onResponse(RequestReportBean response, int id) {
                        // Kept in the field so that adClickReport can use it. Until this reply
                        // arrives, clicks are not reported.
                        requestId = response.getRequestId();
                        OkHttpUtils
                                .get()
                                .url(Constant.getShowReport + requestId)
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
                });

    }

    /**
     * Sends nothing until a show report has stored a requestId, so a click before that is dropped.
     */
    private void adClickReport() {
        if (!TextUtils.isEmpty(requestId)){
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

}
