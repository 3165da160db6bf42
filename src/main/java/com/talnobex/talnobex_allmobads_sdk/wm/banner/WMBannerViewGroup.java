/*
 * Shows one image banner ad inside this ViewGroup and keeps it refreshed. The constructor inflates
 * the banner layout and looks up the device's public IP. When that lookup ends, with success or
 * failure, the handler starts the first ad request, and a separate repeating message requests
 * again every 30 seconds. Each reply goes from getBannerData to loadAd, which stores click and
 * tracking data, downloads the first image and hands it to addAd, sized from the placeholder view
 * vp. All touches are intercepted, and a release reports the click, pings the click URLs and opens
 * the landing page. Request failures go through reflux, which notifies the listener and destroys
 * the banner.
 */
package com.talnobex.talnobex_allmobads_sdk.wm.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.talnobex.talnobex_allmobads_sdk.wm.utils.RequestJson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class WMBannerViewGroup extends ViewGroup {

    private final static String TAG = "WMBannerViewGroup";

    private Activity activity;

    private ImageBannerListener listener;

    /**
     * Inflated once in initView and reused: each new bitmap replaces the image in viewMain, and
     * viewParent is re-added as the only child after the old one is removed.
     */
    private RelativeLayout viewParent;
    private ImageView viewMain;

    /**
     * Child count and first child's measured size, cached by onMeasure and read by onLayout, so
     * layout depends on a measure pass having run first.
     */
    private int children;
    private int childWidth;
    private int childHeight;
    /**
     * Click data copied from the latest ad in loadAd; clickUrls starts as an empty list, but the
     * ad may replace it with null, so each use checks for null.
     */
    private String clickPage;
    private List<String> clickUrls = new ArrayList<>();

    private int interactionType;

    /**
     * Public IP from runIp, sent with every ad request; null until the lookup ends, after which a
     * fixed default is filled in if no address was obtained.
     */
    private String result;

    private String downloadUrl;
    private String downloadedUrl;

    private String appId;
    private String sign;

    private String posId;

    /**
     * Touch-down and touch-up coordinates passed to the click handler; -999 marks that no touch
     * has been recorded yet.
     */
    public float dX = -999, dY = -999, uX = -999, uY = -999;

    /**
     * Placeholder view supplied by the caller; its measured size sets the banner size, and it is
     * passed to the request builder and the coverage check.
     */
    private ViewGroup vp;

    //计时器调用
    private Handler autoHander = new Handler() {
        // What 0 is the periodic refresh: it loads an ad and reschedules itself 30000 ms later
        // until destroy removes it. What 1 is the one-shot load sent when the IP lookup ends.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    getBannerData(activity, appId, sign, posId, vp);
                    autoHander.sendEmptyMessageDelayed(0, 30000);
                    break;
                case 1:
                    getBannerData(activity, appId, sign, posId, vp);
                    // Clearing any other queued 1 keeps a duplicate message from loading a second
                    // ad.
                    removeMessages(1);
                    break;
            }
        }
    };

    /**
     * Order matters: views are inflated before any ad can arrive, the IP lookup then posts message
     * 1 for the first load, and message 0 starts the 30-second refresh cycle on its own.
     */
    public WMBannerViewGroup(final Activity activity, String appId, String sign, String posId, ViewGroup vp) {
        super(activity);
        this.activity = activity;
        this.appId = appId;
        this.sign = sign;
        this.posId = posId;
        this.vp = vp;
        initView();

        runIp();

        if (autoHander != null) {
            Log.d(TAG, "WMBannerViewGroup: 1");
            autoHander.sendEmptyMessageDelayed(0, 30000);
        }
    }

    /**
     * 获取公网地址
     */
    private void runIp() {
        // The lookup is asynchronous; both callbacks end by filling in a default address when none
        // was obtained and sending message 1, so the first ad request happens whether the lookup
        // succeeds or fails.
        OkHttpUtils.get()
                .url("http://ip.chinaz.com/getip.aspx")//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: " + e);
                        if (TextUtils.isEmpty(result)) {
                            result = "203.0.113.94";
                        }
                        if (autoHander != null) {
                            autoHander.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "WMBannerViewGroup: 2");
                        try {
                            // The reply is parsed as JSON into IPBean; a parse failure is printed
                            // and reported, and the finally block still applies the default and
                            // sends message 1.
                            IPBean ipBean = new Gson().fromJson(response, IPBean.class);
                            if (ipBean != null) {
                                result = ipBean.getIp();
                                Log.d(TAG, "onResponse: " + ipBean.getAddress() + ipBean.getIp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (e != null) {
                                Constant.exReport(e.toString());
                            }
                        } finally {
                            Log.d(TAG, "WMBannerViewGroup: 3");
                            if (TextUtils.isEmpty(result)) {
                                result = "203.0.113.94";
                            }
                            if (autoHander != null) {
                                autoHander.sendEmptyMessage(1);
                            }
                        }
                    }
                });
    }

    /**
     * Builds the request body from the activity, credentials, ad slot, current IP and placeholder
     * view, and posts it as JSON to the ad endpoint; GenericsCallback turns the reply into a
     * BannerBean.
     */
    private void getBannerData(Activity activity, String appId, String sign, String adsId, ViewGroup vp) {
        RequestJson requestJson = new RequestJson();
        RequestBean requestBean = requestJson.getRequestJson(activity, appId, sign, adsId, result, vp);

        OkHttpUtils
                .postString()
                .addHeader("Content-type", "application/json")
                .url(Constant.baseApi + Constant.getAd)
                .content(new Gson().toJson(requestBean))
                .build()
                .connTimeOut(500L)
                .readTimeOut(500L)
                .execute(new GenericsCallback<BannerBean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (e != null) {
                            // A network error hands the exception text to reflux, which asks the
                            // listener for the next source and destroys this banner.
                            reflux(e.toString());
                            Log.d(TAG, "onError: " + e);
                        }
                    }

                    @Override
                    public void onResponse(BannerBean response, int id) {
                        Log.d(TAG, "WMBannerViewGroup: 5");
                        loadAd(response);
                    }
                });
    }

    private void initView() {
        // Inflated without a parent, so viewParent gets its layout params in addAd before it is
        // added to this group.
        View view = LayoutInflater.from(activity).inflate(R.layout.bad, null);
        viewParent = view.findViewById(R.id.bad_All);
        viewMain = view.findViewById(R.id.bad_main);
    }

    /**
     * 加载广告
     */
    private void loadAd(BannerBean bannerBean) {
        Log.d(TAG, "WMBannerViewGroup: 6");

        // A null body, a non-zero error code or a missing ad object all count as no ad and go to
        // reflux; only a valid ad reaches onADReceiv.
        if (bannerBean == null) {
            reflux("未请求到广告");
            return;
        }
        BannerBean.WxadBean wxadBean = bannerBean.getWxad();
        if (bannerBean.getError_code() != 0 || wxadBean == null) {
            Exception ex = new Exception("errorCode" + bannerBean.getError_code());
            if (ex != null) {
                reflux(ex.toString());
            }
            return;
        }
        if (listener != null) {
            listener.onADReceiv();
        }
        // Click and download tracking data are kept in fields because the touch handler reads them
        // later, and each refresh overwrites them.
        clickPage = wxadBean.getLanding_page_url();
        clickUrls = wxadBean.getClick_url();
        interactionType = wxadBean.getInteraction_type();

        downloadUrl = wxadBean.getDownload_track_urls();
        downloadedUrl = wxadBean.getDownloaded_track_urls();
        String imageUrl = bannerBean.getWxad().getImage_src();
        // image_src may hold several URLs separated by ';' and only the first is downloaded, e.g.
        // "a.png;b.png" loads a.png.
        String[] urls = imageUrl.split(";");
        Log.d(TAG, "WMBannerViewGroup: 7 src" + urls[0]);
        List<String> win_notice_urls = bannerBean.getWxad().getWin_notice_url();
        // The download runs asynchronously: success shows the bitmap through addAd, while failure
        // reports onNoAD without calling reflux, so the refresh cycle keeps running.
        OkHttpUtils.get()//
                .url(urls[0])//
                .build()//
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, final Exception e, int id) {
                        if (listener != null) {
                            listener.onNoAD(e);
                        }
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        addAd(response);
                    }
                });

        // Win notices are sent right after the image request starts, without waiting for the image
        // to load.
        isUploading(win_notice_urls);
    }

    private void isUploading(final List<String> win_notice_urls) {
        // Notices go out only when Constant.isViewCovered returns false for the placeholder and
        // the list is non-empty; each URL gets one GET whose response is ignored.
        final boolean isCanUploading = Constant.isViewCovered(vp);
        if (isCanUploading == false && win_notice_urls != null && win_notice_urls.size() > 0) {
            for (int i = 0; i < win_notice_urls.size(); i++) {
                OkHttpUtils.get()
                        .url(win_notice_urls.get(i))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.d(TAG, "onResponse: ");
                            }
                        });
            }
        }
    }

    private void addAd(Bitmap mBitmap) {
        ViewGroup.LayoutParams bannerLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //获取当前banner占位view
        int V_W = vp.getMeasuredWidth();
        int V_H = vp.getMeasuredHeight();

        // Unmeasured placeholder: use the full screen width and a 10:64 height, e.g. 1080 px wide
        // gives 1080*10/64 = 168 px high after integer division.
        if (V_W == 0) {
            WindowManager wm = activity.getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            bannerLayoutParams.width = width;
            bannerLayoutParams.height = (width * 10 / 64);
        } else {
            // Known width but zero height: keep the placeholder width and derive the height with
            // the same 10:64 ratio.
            if (V_W != 0 && V_H == 0) {
                WindowManager wm = activity.getWindowManager();
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);

                V_W = vp.getMeasuredWidth();
                bannerLayoutParams.width = V_W;
                bannerLayoutParams.height = V_W * 10 / 64;
            } else {
                //设置banner广告的宽高
                bannerLayoutParams.width = vp.getMeasuredWidth();
                bannerLayoutParams.height = vp.getMeasuredHeight();
            }
        }
        // Old views are removed first, so each refresh leaves exactly one child for onMeasure and
        // onLayout to size and place.
        removeAllViewsInLayout();
        invalidate();
        // The final height is published through Constant.bannerHeight for other code to read.
        Constant.bannerHeight = bannerLayoutParams.height;
        viewParent.setLayoutParams(bannerLayoutParams);
        viewMain.setImageBitmap(mBitmap);
        addView(viewParent);
        invalidate();
        if (listener != null) {
            listener.onAdShow();
        }
    }

    /**
     * Returning true for every event keeps the gesture routed here, so ACTION_UP arrives after
     * ACTION_DOWN. Together with onInterceptTouchEvent, this method handles every touch on the
     * banner.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // The click fires on ACTION_UP, after both points of the same touch are recorded.
            case MotionEvent.ACTION_DOWN:
                dX = event.getX();
                dY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                uX = event.getX();
                uY = event.getY();

                // Order on release: listener first, then each click tracking URL as a GET whose
                // result is ignored, then the landing page if one was given.
                if (listener != null) {
                    listener.onADClicked();
                }

                if (clickUrls != null && clickUrls.size() > 0) {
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
                                        Log.d(TAG, "response: ");
                                    }
                                });
                    }
                }

                if (!TextUtils.isEmpty(clickPage)) {
                    clickLoadPage(clickPage);
                }
                break;
        }
        return true;
    }

    /**
     * Hands opening the page to Constant.clickEvent with the interaction type, both touch points
     * and the download tracking URLs. Any exception is printed and reported instead of escaping
     * the touch handler.
     */
    private void clickLoadPage(String url) {
        try {
            Constant.clickEvent(url, activity, interactionType, dX, dY, uX, uY, downloadUrl, downloadedUrl);
        } catch (Exception e) {
            e.printStackTrace();
            if (e != null) {
                Constant.exReport(e.toString());
            }
        }
    }

    /**
     * Children are placed left to right in equal slots from the cached sizes, e.g. two 300 px
     * children go to 0-300 and 300-600; one child fills 0 to childWidth. Nothing is placed again
     * when the bounds did not change.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {

            int cl = 0;
            int ct = 0;
            int cr = 0;
            int cb = 0;

            for (int i = 0; i < children; i++) {
                cl = i * childWidth;
                ct = 0;
                cr = cl + childWidth;
                cb = childHeight;

                View childView = getChildAt(i);
                childView.layout(cl, ct, cr, cb);
            }
        }
    }

    /**
     * All children are measured with this view's specs, but only the first child's size is used.
     * The group is that height and childWidth times the child count wide, or 0 by 0 while empty,
     * so a banner without an ad takes no space.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        children = getChildCount();
        if (children == 0) {
            setMeasuredDimension(0, 0);
        } else {
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            View chileView = getChildAt(0);
            childHeight = chileView.getMeasuredHeight();
            childWidth = chileView.getMeasuredWidth();

            setMeasuredDimension(childWidth * children, childHeight);
        }
    }

    /**
     * Intercepting every event keeps the image and layout from taking touches, so clicks always
     * reach onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Failure path for requests: without a listener nothing happens. Otherwise onNoAD is sent only
     * for a non-empty message when Constant.requestWay is 1, requestNext is always sent, and
     * destroy then stops the refresh cycle.
     */
    private void reflux(String msg) {
        if (listener != null) {
            Exception exception = new Exception(msg);
            if (!TextUtils.isEmpty(msg) && Constant.requestWay == 1) {
                listener.onNoAD(exception);
            }
            listener.requestNext();
            destroy();
        }
    }

    /**
     * 销毁组件
     */
    public void destroy() {
        if (listener != null) {
            listener.onADClosed();
        }
        // Removing message 0 and dropping the handler ends the 30-second refresh; runIp's
        // callbacks check the handler for null, so a late lookup result starts no load after
        // destroy.
        if (autoHander != null) {
            autoHander.removeMessages(0);
            autoHander = null;
        }
        removeAllViewsInLayout();
        invalidate();
    }

    /**
     * Callbacks in order of use: onADReceiv for a valid ad, onAdShow once the bitmap is shown,
     * onADClicked on touch release, onNoAD on image or request failure, requestNext from reflux
     * and onADClosed from destroy.
     */
    public interface ImageBannerListener {
        void onADClicked();

        void onAdShow();

        void onNoAD(Exception error);

        void onADReceiv();

        void onADClosed();

        void requestNext();
    }

    /**
     * May be set after construction; every callback site checks for null, so events before this
     * call are not delivered.
     */
    public void setListener(ImageBannerListener listener) {
        this.listener = listener;
    }
}
