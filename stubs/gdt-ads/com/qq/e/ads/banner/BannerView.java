// Stand-in for com.qq.e.ads.banner.BannerView of the Tencent GDT ad SDK (not served by any
// registry): an empty FrameLayout whose load answers "no ad" through onNoAD on the main thread.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.MainThread;

public class BannerView extends FrameLayout {

    private AbstractBannerADListener mListener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setADListener(AbstractBannerADListener listener) {
        mListener = listener;
    }

    public void loadAD() {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onNoAD(AdError.noAd());
                }
            }
        });
    }

    public void destroy() {
        mListener = null;
    }
}
