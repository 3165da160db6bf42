// Stand-in for com.qq.e.ads.banner.AbstractBannerADListener of the Tencent GDT ad SDK (not served by
// any registry): the callbacks of a banner.
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener {

    public abstract void onADReceiv();

    public abstract void onNoAD(AdError error);

    public void onADClosed() {
    }

    public void onADClicked() {
    }

    public void onADExposure() {
    }
}
