// Stand-in for com.qq.e.ads.nativ.NativeADDataRef of the Tencent GDT ad SDK (not served by any
// registry): one native ad. The stand-in never loads one.
package com.qq.e.ads.nativ;

import android.view.View;

import java.util.List;

public interface NativeADDataRef {

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    List<String> getImgList();

    int getAdPatternType();

    void onExposured(View view);

    void onClicked(View view);
}
