// Stand-in for com.baidu.mobads.AdView of the Baidu ad SDK (not served by any registry): an empty
// FrameLayout. Constructing it starts the request, which answers "no ad" through onAdFailed on the
// main thread (to the listener set by then).
package com.baidu.mobads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private static String sAppSid;

    private AdViewListener mListener;

    public AdView(Context context, String adPlaceId) {
        super(context);
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdFailed(MainThread.NO_AD);
                }
            }
        });
    }

    public static void setAppSid(Context context, String appSid) {
        sAppSid = appSid;
    }

    public void setListener(AdViewListener listener) {
        mListener = listener;
    }

    public void destroy() {
        mListener = null;
    }
}
