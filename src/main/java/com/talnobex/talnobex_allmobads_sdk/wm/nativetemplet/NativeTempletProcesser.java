/*
 * Loads one native template ad into a caller's container and reports its events. addToSuper clears
 * the container, builds a NativeTempletView and wires its close and tap callbacks, then runIp
 * looks up the device's public IP. Success and failure of that lookup both post message 0 to
 * mHanlder, whose handleMessage calls fillTemplet and attaches the still-empty view. fillTemplet
 * posts the ad request with that IP, fills the view and keeps the click and tracking URLs for
 * later taps; any failure goes to reflux. The shared fields result and nativeTempletView link
 * these steps, and setting nativeTempletView to null makes later callbacks return early.
 */
package com.talnobex.talnobex_allmobads_sdk.wm.nativetemplet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.talnobex.talnobex_allmobads_sdk.bean.IPBean;
import com.talnobex.talnobex_allmobads_sdk.pot.nativeexpress.WmExpressAdListener;
import com.talnobex.talnobex_allmobads_sdk.util.CommonFilter;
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

public class NativeTempletProcesser implements NativeExpressIBiz {
    private String sign;
    private String posId;
    private String appToken;
    private Activity activity;
    private Handler mHanlder;
    /**
     * Public IP from runIp, or the fixed fallback; fillTemplet reads it into the request after
     * runIp has set it.
     */
    private String result;
    private WmExpressAdListener nativeListener;
    private ViewGroup vg;
    private NativeTempletView nativeTempletView;
    private String clickPage;
    private String downloadUrl;
    private String downloadedUrl;
    private List<String> clickUrls;
    private List<String> win_notice_url;
    /**
     * Forwarded unchanged to Constant.clickEvent, which receives it with the landing URL and tap
     * coordinates.
     */
    private int interactionType;

    public NativeTempletProcesser(Activity activity, String appToken, String sign, String posId) {
        // A Handler made without a Looper binds to the constructing thread's looper, so
        // fillTemplet and addView run on that thread.
        mHanlder = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 0 comes only from runIp. The null check skips the ad request once the ad
                // has been closed or destroyed.
                if (msg.what == 0 && nativeTempletView != null) {
                    fillTemplet();
                    vg.addView(nativeTempletView);
                    vg.invalidate();
                    // Drops any 0 message still queued, so a duplicate cannot start a second
                    // request and add the view twice.
                    removeMessages(0);
                }
            }
        };
        this.activity = activity;
        this.posId = posId;
        this.appToken = appToken;
        this.sign = sign;
    }

    /**
     * Sends one GET per win notice URL and ignores every result; it runs once per successful ad
     * response, whether or not the image loads.
     */
    private void adUploading() {
        if (win_notice_url != null && !win_notice_url.isEmpty()) {
            for (int i = 0; i < win_notice_url.size(); i++) {
                OkHttpUtils.get().url(win_notice_url.get(i)).build().execute(new StringCallback() {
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

    private void clickLoadPage(final String url) {
        if (nativeTempletView != null) {
            try {
                // Coordinates are those last recorded by the view, still -999 for any axis the
                // user never touched.
                Constant.clickEvent(url, activity, interactionType, nativeTempletView.downX, nativeTempletView.downY,
                        nativeTempletView.upX, nativeTempletView.upY,downloadUrl,downloadedUrl);
            } catch (Exception e) {
                e.printStackTrace();
                if (e != null)
                    Constant.exReport(e + "");
            }
        }
    }

    private void fillTemplet() {
        // The IP in result goes into the request body; the other inputs come from the constructor.
        RequestBean requestJson = new RequestJson().getRequestJson(activity, appToken, sign, posId, result, null);

        OkHttpUtils.postString().addHeader("Content-type", "application/json").url(Constant.baseApi+Constant.getAd).
                content(new Gson().toJson(requestJson)).build().connTimeOut(500).readTimeOut(500).execute(new GenericsCallback<BannerBean>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e!=null)
                reflux(e+"");
            }

            @Override
            public void onResponse(BannerBean response, int id) {
                // A response that arrives after a close or ondestroy is discarded.
                if (nativeTempletView == null)
                    return;
                BannerBean.WxadBean wxad = response.getWxad();
                // Needs both error_code 0 and a wxad body; otherwise the code becomes the error
                // text, e.g. code 5 gives "5" to reflux.
                if (response.getError_code() == 0&&wxad!=null) {
                    // image_src may hold several URLs separated by ';'. Only the first is loaded:
                    // "a.jpg;b.jpg" fetches a.jpg.
                    String[] urls = response.getWxad().getImage_src().split(";");
                    clickPage = wxad.getLanding_page_url();
                    clickUrls = wxad.getClick_url();
                    nativeTempletView.setContentText(wxad.getDescription());
                    nativeTempletView.setTitleText(wxad.getAd_title());
                    OkHttpUtils.get().url(urls[0]).build().execute(new BitmapCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (e!=null)
                            reflux(e+"");
                        }

                        @Override
                        public void onResponse(Bitmap response, int id) {
                            if (nativeTempletView == null)
                                return;
                            nativeTempletView.setImage(response);
                            // Exposure is reported only after the image arrives. A failed image
                            // load goes through `reflux` instead.
                            if (nativeListener != null)
                                nativeListener.onADExposure();
                        }
                    });
                    // These URLs are read later by clickLoadPage when the user taps the ad.
                    downloadUrl = wxad.getDownload_track_urls();
                    downloadedUrl = wxad.getDownloaded_track_urls();
                    win_notice_url = response.getWxad().getWin_notice_url();
                    interactionType = response.getWxad().getInteraction_type();
                    adUploading();
                } else {
                    reflux(response.getError_code() + "");
                }
            }
        });
    }

    /**
     * Clears the container and always calls onAdNext when a listener is set; onNoAD follows only
     * for a non-empty error while Constant.requestWay is 1.
     */
    private void reflux(String error) {
        if (vg!=null)
            CommonFilter.removeViewNoKD(vg);
        if (nativeListener != null) {
            nativeListener.onAdNext();
            if (!TextUtils.isEmpty(error)&&Constant.requestWay==1)
                nativeListener.onNoAD(error);
        }
    }


    private void runIp() {
        // The response is parsed as IPBean JSON. Both callbacks post message 0, so the ad request
        // goes ahead even when this lookup fails.
        OkHttpUtils.get().url("http://ip.chinaz.com/getip.aspx").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // fall back to a fixed address when the lookup fails
                if (TextUtils.isEmpty(result))
                    result = "203.0.113.94";
                if (mHanlder != null)
                    mHanlder.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(String response, int id) {
                // A parse failure is reported through exReport; the finally block still applies
                // the fallback and posts the message.
                try {
                    IPBean bean = new Gson().fromJson(response, IPBean.class);
                    if (bean != null)
                        result = bean.getIp();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (e!=null)
                    Constant.exReport(e+"");
                } finally {
                    if (TextUtils.isEmpty(result))
                        result = "203.0.113.94";
                    if (mHanlder != null)
                        mHanlder.sendEmptyMessage(0);
                }
            }
        });
    }

    @Override
    public void addToSuper(ViewGroup vg) {
        // The container is emptied here, but the new view is added only later, by the handler.
        CommonFilter.removeViewNoKD(vg);
        this.vg = vg;
        nativeTempletView = new NativeTempletView(activity);
        nativeTempletView.setListener(new AdTouchListener() {
            @Override
            public void skipEvent() {
                // With no listener registered, a close tap does nothing. Otherwise the view is
                // nulled so that pending network callbacks stop touching it.
                if (nativeListener != null) {
                    nativeListener.onADClosed();
                    CommonFilter.removeViewNoKD(nativeTempletView);
                    nativeTempletView = null;
                    // This vg is the method parameter, the same container kept in the field.
                    CommonFilter.removeViewNoKD(vg);
                }
            }

            @Override
            public void touchEvent() {
                // Click tracking and the landing page run only when a listener is set.
                if (nativeListener != null) {
                    nativeListener.onADClicked();
                    // Fire-and-forget click tracking: one GET per URL, results ignored.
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
                    if (!TextUtils.isEmpty(clickPage))
                        clickLoadPage(clickPage);
                }
            }
        });

        // Starts the chain of IP lookup, handler message, ad request and image load; listener
        // checks happen at callback time.
        runIp();

    }

    /**
     * Detaches the view and nulls it, so the handler and any network callback still in flight skip
     * their work. The requests themselves are not cancelled.
     */
    public void ondestroy() {
        if (nativeTempletView != null) {
            CommonFilter.removeViewNoKD(nativeTempletView);
            nativeTempletView = null;
        }
    }

    @Override
    public void setNativeListener(WmExpressAdListener nativeListener) {
        this.nativeListener = nativeListener;
    }
}
