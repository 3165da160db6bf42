// Stand-in for com.baidu.mobad.feeds.NativeResponse of the Baidu ad SDK (not served by any registry):
// one native ad. The stand-in never loads one.
package com.baidu.mobad.feeds;

import android.view.View;

import java.util.List;

public interface NativeResponse {

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    List<String> getMultiPicUrls();

    void handleClick(View view);

    void recordImpression(View view);
}
