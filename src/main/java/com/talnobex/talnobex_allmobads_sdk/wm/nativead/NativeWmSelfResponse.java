package com.talnobex.talnobex_allmobads_sdk.wm.nativead;

import android.view.View;

import java.util.List;

/**
 * In WmNative, onClick does nothing but log until onExposured has been called with a view.
 */
public interface NativeWmSelfResponse {
    //图片地址
    String getImageSrc();

    //icon
    String getIconSrc();

    //描述
    String description();

    //title 标题
    String getAdTitle();

    //交互类型
    int getInteractionType();

    //素材类型
    int getCreativeType();

    //点击地址
    String getLanding_page_url();

    //点击上报URL
    List<String> getClickImgList();

    //展示上报URL
    List<String> getWinNoticeImgList();

    //品牌名称
    String getBrandName();

    //应用大小
    int getAppSize();

    //点击
    void onClick(View view);

    //曝光
    void onExposured(View view);

    int getMaterialHeight();

    int getMaterialWidth();
}
