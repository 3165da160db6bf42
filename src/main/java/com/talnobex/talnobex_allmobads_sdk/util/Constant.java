package com.talnobex.talnobex_allmobads_sdk.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.talnobex.talnobex_allmobads_sdk.WmAdActivity;
import com.talnobex.talnobex_allmobads_sdk.bean.DownloadBean;
import com.talnobex.talnobex_allmobads_sdk.bean.GetHeadData;
import com.talnobex.talnobex_allmobads_sdk.bean.HeadRequestBean;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.OkHttpUtils;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Addresses and shared state of the ad SDK, plus the click, error and exposure helpers.
 * The path fields are relative to baseApi; OkHttpUtils resolves any relative address against it.
 */
public class Constant {

    private static final String TAG = "Constant";

    /**
     * Base address of the ad server; the JVM property "allmobads.base" overrides it.
     */
    public static final String baseApi = System.getProperty("allmobads.base", "http://127.0.0.1:8765/allmobads/");

    /** POST bean.HeadRequestBean, reply bean.GetHeadData. */
    public static final String getSdkOrApi = "sdk/getSdkOrApi";
    /** POST wm.bean.RequestBean, reply wm.bean.BannerBean. */
    public static final String getAd = "api/getAd";
    /** GET with GetParams appended, reply bean.RequestReportBean. */
    public static final String getRequestReport = "report/request?";
    /** GET with the requestId appended. */
    public static final String getShowReport = "report/show?requestId=";
    /** GET with the requestId appended. */
    public static final String getClickReport = "report/click?requestId=";
    /** POST of an error text (exReport). */
    private static final String exceptionReport = "report/exception";

    /** Interaction type of an ad whose click downloads an app. */
    private static final int INTERACTION_DOWNLOAD = 2;

    /**
     * Request id of the latest native request report; NativeWmResponse keys its reports on it.
     */
    public static String requestId;

    /**
     * The way of the latest head reply, set by each entry point. 1 = the self-served ad is the
     * only source, so its failures go to the caller's onNoAD.
     */
    public static int requestWay = 1;

    /**
     * Height in px of the last self-served banner shown.
     */
    public static int bannerHeight;

    private static boolean errorHandlerSet;

    public static String getAppId(GetHeadData.SdkBean sdkBean) {
        if (sdkBean == null || sdkBean.getAppId() == null) {
            return "";
        }
        return sdkBean.getAppId();
    }

    public static String getPosId(GetHeadData.SdkBean sdkBean) {
        if (sdkBean == null || sdkBean.getPosId() == null) {
            return "";
        }
        return sdkBean.getPosId();
    }

    /**
     * Body of the config request: the app token and sign, and the slot id as data.adslot.adslot_id.
     */
    public static HeadRequestBean getHeadBean(String appToken, String sign, String adslotId) {
        HeadRequestBean.DataBean.AdslotBean adslotBean = new HeadRequestBean.DataBean.AdslotBean();
        adslotBean.setAdslot_id(adslotId);
        HeadRequestBean.DataBean dataBean = new HeadRequestBean.DataBean();
        dataBean.setAdslot(adslotBean);
        HeadRequestBean headRequestBean = new HeadRequestBean();
        headRequestBean.setApptoken(appToken);
        headRequestBean.setSign(sign);
        headRequestBean.setData(dataBean);
        return headRequestBean;
    }

    /**
     * Sends an error text to the ad server. Fire and forget: the reply is ignored.
     */
    public static void exReport(String message) {
        OkHttpUtils.postString()
                .addHeader("Content-type", "text/plain; charset=utf-8")
                .url(baseApi + exceptionReport)
                .content(message == null ? "" : message)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "exReport failed: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                    }
                });
    }

    /**
     * Installs, once per process, a crash hook that sends the stack trace of an uncaught
     * exception raised inside the SDK to the ad server before the previous handler runs.
     */
    public static synchronized void errorLoad(Activity activity) {
        if (errorHandlerSet) {
            return;
        }
        errorHandlerSet = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                final String trace = Log.getStackTraceString(throwable);
                if (trace.contains("talnobex_allmobads_sdk")) {
                    // Sent from a helper thread (no network on the main thread) and waited for
                    // briefly, since the process may end right after.
                    Thread sender = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Request request = new Request.Builder()
                                        .url(baseApi + exceptionReport)
                                        .post(RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), trace))
                                        .build();
                                OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute().close();
                            } catch (IOException ignored) {
                            }
                        }
                    });
                    sender.start();
                    try {
                        sender.join(2000);
                    } catch (InterruptedException ignored) {
                    }
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    /**
     * Handles a click on a self-served ad. The touch macros __DOWN_X__, __DOWN_Y__, __UP_X__ and
     * __UP_Y__ in the address are replaced by the coordinates (-999 = not recorded). A download ad
     * (interaction type 2) fetches the address, whose reply is a bean.DownloadBean, reports
     * downloadUrl, downloads dstlink and reports downloadedUrl when the download ends; __CLICK_ID__
     * in both track addresses becomes the clickid. Any other ad opens the address in WmAdActivity.
     */
    public static void clickEvent(String url, final Activity activity, int interactionType,
                                  float downX, float downY, float upX, float upY,
                                  final String downloadUrl, final String downloadedUrl) {
        if (TextUtils.isEmpty(url) || activity == null) {
            return;
        }
        String target = url.replace("__DOWN_X__", String.valueOf((int) downX))
                .replace("__DOWN_Y__", String.valueOf((int) downY))
                .replace("__UP_X__", String.valueOf((int) upX))
                .replace("__UP_Y__", String.valueOf((int) upY));
        if (interactionType != INTERACTION_DOWNLOAD) {
            Intent intent = new Intent(activity, WmAdActivity.class);
            intent.putExtra("LOAD_URL", target);
            activity.startActivity(intent);
            return;
        }
        OkHttpUtils.get().url(target).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                exReport("download click failed: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                DownloadBean downloadBean;
                try {
                    downloadBean = new Gson().fromJson(response, DownloadBean.class);
                } catch (Exception e) {
                    exReport(e.toString());
                    return;
                }
                if (downloadBean == null || downloadBean.getRet() != 0 || downloadBean.getData() == null
                        || TextUtils.isEmpty(downloadBean.getData().getDstlink())) {
                    exReport("download click: no dstlink");
                    return;
                }
                String clickId = downloadBean.getData().getClickid() == null ? "" : downloadBean.getData().getClickid();
                track(downloadUrl, clickId);
                startDownload(activity, downloadBean.getData().getDstlink(), downloadedUrl, clickId);
            }
        });
    }

    private static void track(String trackUrl, String clickId) {
        if (TextUtils.isEmpty(trackUrl)) {
            return;
        }
        OkHttpUtils.get().url(trackUrl.replace("__CLICK_ID__", clickId)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
    }

    private static void startDownload(Activity activity, String link, final String downloadedUrl, final String clickId) {
        final Context appContext = activity.getApplicationContext();
        DownloadManager downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            return;
        }
        Uri uri = Uri.parse(link);
        String name = uri.getLastPathSegment() == null ? "download.apk" : uri.getLastPathSegment();
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS, name);
        final long downloadId = downloadManager.enqueue(request);
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                    appContext.unregisterReceiver(this);
                    track(downloadedUrl, clickId);
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * True when the view cannot be seen: detached or hidden, entirely off screen, or with less
     * than half of its area visible.
     */
    public static boolean isViewCovered(View view) {
        if (view == null || !view.isShown()) {
            return true;
        }
        Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible)) {
            return true;
        }
        long shown = (long) visible.width() * visible.height();
        long total = (long) view.getWidth() * view.getHeight();
        return total > 0 && shown * 2 < total;
    }
}
