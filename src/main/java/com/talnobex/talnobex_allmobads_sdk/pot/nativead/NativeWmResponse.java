/*
 * Wraps one native ad from one of three sources and gives callers a single set of getters and
 * event hooks. Each constructor stores one source object with a type code: 0 for NativeResponse, 1
 * for NativeADDataRef and 2 for NativeWmSelfResponse. Every getter switches on the type and reads
 * only the field that matches it, so the type passed must fit the constructor used. onClick and
 * onExposured pass the event to the wrapped object. For types 0 and 1 they also fire a GET report
 * to a URL ending in Constant.requestId.
 */
package com.talnobex.talnobex_allmobads_sdk.pot.nativead;

import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.talnobex.talnobex_allmobads_sdk.util.Constant;
import com.talnobex.talnobex_allmobads_sdk.wm.nativead.NativeWmSelfResponse;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.OkHttpUtils;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class NativeWmResponse {

    private NativeResponse nativeResponse;
    /**
     * For any type other than 0, 1 or 2, the getters return "" or an empty list, and the click and
     * exposure hooks do nothing.
     */
    private int type;
    private NativeADDataRef nativeADDataRef;
    private NativeWmSelfResponse nativeWmSelfResponse;


    public NativeWmResponse(NativeResponse nr, int type) {

        this.nativeResponse = nr;
        this.type = type;
    }

    public NativeWmResponse(NativeADDataRef nativeADDataRef, int type) {
        this.type = type;
        this.nativeADDataRef = nativeADDataRef;
    }

    public NativeWmResponse(NativeWmSelfResponse nativeWmSelfResponse, int type) {
        this.type = type;
        this.nativeWmSelfResponse = nativeWmSelfResponse;
    }

    /**
     * 获取点击链接
     */

    public List<String> getClickUrls() {
        // Only type 2 has click URLs; it returns the wrapped object's list, and every other type
        // gets a new empty list.
        List<String> clickUrls = new ArrayList<>();
        switch (type) {
            case 2:
                clickUrls = nativeWmSelfResponse.getClickImgList();
                break;
        }
        return clickUrls;
    }



    /**
     *
     * @return 图文描述
     */
    public String getDesc() {
        // Types 0 to 2 each read the description from their own source; an unknown type gives "".
        String desc = "";
        switch (type) {
            case 0:

                desc = nativeResponse.getDesc();

                break;
            case 1:
                desc = nativeADDataRef.getDesc();
                break;
            case 2:
                desc = nativeWmSelfResponse.description();
                break;
        }
        return desc;


    }


    /**
     *
     * @return 图标url
     */

    public String getIconUrl() {
        String iconUrl = "";
        switch (type) {
            case 0:
                iconUrl = nativeResponse.getIconUrl();
                break;
            case 1:
                iconUrl = nativeADDataRef.getIconUrl();
                break;
            case 2:
                iconUrl = nativeWmSelfResponse.getIconSrc();
                break;
        }
        return iconUrl;

    }

    /**
     *
     * @return 图片列表
     */
    public List<String> getImageList() {

        // Only types 0 and 1 supply image lists, so type 2 gets an empty list.
        List<String> imageList = new ArrayList<>();
        switch (type) {
            case 0:
                imageList = nativeResponse.getMultiPicUrls();
                break;
            case 1:
                imageList = nativeADDataRef.getImgList();
                break;
        }
        return imageList;
    }

    public String getImgUrl() {
        String imgUrl = "";
        switch (type) {
            case 0:
                imgUrl = nativeResponse.getImageUrl();
                break;
            case 1:
                // For type 1, a null image URL becomes a single space " ". Types 0 and 2 return
                // their source's value unchanged.
                imgUrl = nativeADDataRef.getImgUrl() == null ? " " : nativeADDataRef.getImgUrl();
                break;
            case 2:
                imgUrl = nativeWmSelfResponse.getImageSrc();
                break;
        }
        return imgUrl;
    }


    public String getTitle() {
        String title = "";
        switch (type) {
            case 0:
                title = nativeResponse.getTitle();
                break;
            case 1:
                title = nativeADDataRef.getTitle();
                break;
            case 2:
                title =  nativeWmSelfResponse.getAdTitle();
                break;
        }
        return title;
    }


    /**
     * 获取上报广告胜出链接
     */
    public List<String> getWinUrls() {
        // Win-notice URLs exist only for type 2; other types get an empty list.
        List<String> WinUrls = new ArrayList<>();

        switch (type) {
            case 2:
                WinUrls = nativeWmSelfResponse.getWinNoticeImgList();


                break;

        }
        return WinUrls;
    }

    /**
     * 执行点击
     */
    public void onClick(View view) {
        // The click report is sent before the click is passed on. Its callbacks ignore both
        // results, so a failed report never stops the click.
        switch (type) {
            case 0:
                OkHttpUtils.get().url(Constant.getClickReport + Constant.requestId)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {

                            }
                        });
                nativeResponse.handleClick(view);
                break;
            case 1:
                OkHttpUtils.get().url(Constant.getClickReport + Constant.requestId)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {

                            }
                        });


                nativeADDataRef.onClicked(view);
                break;
            case 2:

                // Type 2 sends no report here and passes the click straight to the self response.
                nativeWmSelfResponse.onClick(view);

                break;


        }

    }

    /**
     * 广告曝光
     */
    public void onExposured(View view) {
        switch (type) {
            case 0:
                // The show report is sent only when Constant.isViewCovered returns false, but
                // recordImpression runs either way.
                if (!Constant.isViewCovered(view)) {
                    OkHttpUtils.get().url(Constant.getShowReport + Constant.requestId)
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

                nativeResponse.recordImpression(view);
                break;
            case 1:
                // Same rule as type 0: report only when the view isn't covered, then always pass
                // the exposure to the source.
                if (!Constant.isViewCovered(view)) {
                    OkHttpUtils.get().url(Constant.getShowReport + Constant.requestId)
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
                nativeADDataRef.onExposured(view);
                break;
            case 2:

                // Type 2 passes the exposure straight on, with no report from this class.
                nativeWmSelfResponse.onExposured(view);

                break;

        }

    }

}
