// Stand-in for com.baidu.mobads.SplashAd of the Baidu ad SDK (not served by any registry):
// constructing it starts the request, which answers "no ad" through onAdFailed on the main thread.
package com.baidu.mobads;

import android.content.Context;
import android.view.ViewGroup;

public class SplashAd {

    public SplashAd(Context context, ViewGroup container, final SplashAdListener listener, String adPlaceId,
                    boolean canClick) {
        if (listener == null) {
            return;
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(MainThread.NO_AD);
            }
        });
    }
}
