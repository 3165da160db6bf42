// Stand-in for com.baidu.mobads.InterstitialAd of the Baidu ad SDK (not served by any registry): its
// load answers "no ad" through onAdFailed on the main thread; it is never ready to show.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {

    private InterstitialAdListener mListener;

    public InterstitialAd(Context context, String adPlaceId) {
    }

    public void setListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public boolean isAdReady() {
        return false;
    }

    public void loadAd() {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdFailed(MainThread.NO_AD);
                }
            }
        });
    }

    public void showAd(Activity activity) {
    }

    public void destroy() {
        mListener = null;
    }
}
