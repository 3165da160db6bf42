// Stand-in for com.qq.e.ads.nativ.NativeAD of the Tencent GDT ad SDK (not served by any registry):
// every load answers "no ad" through onNoAD on the main thread.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.MainThread;

import java.util.List;

public class NativeAD {

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeADDataRef ref);

        void onADError(NativeADDataRef ref, AdError error);
    }

    private final NativeAdListener mListener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        mListener = listener;
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    public void setBrowserType(BrowserType type) {
    }

    public void loadAD(int count) {
        if (mListener == null) {
            return;
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                mListener.onNoAD(AdError.noAd());
            }
        });
    }
}
