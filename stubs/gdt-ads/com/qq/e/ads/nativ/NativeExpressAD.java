// Stand-in for com.qq.e.ads.nativ.NativeExpressAD of the Tencent GDT ad SDK (not served by any
// registry): every load answers "no ad" through onNoAD on the main thread.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.MainThread;

import java.util.List;

/**
 * The size, ids, video option and count are ignored. With a null listener, loadAD posts nothing;
 * otherwise each call posts one onNoAD, so onADLoaded and the render callbacks never fire.
 */
public class NativeExpressAD {

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> list);

        void onRenderSuccess(NativeExpressADView view);

        void onRenderFail(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);

        void onNoAD(AdError error);
    }

    private final NativeExpressADListener mListener;

    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        mListener = listener;
    }

    public void setVideoOption(VideoOption option) {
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
