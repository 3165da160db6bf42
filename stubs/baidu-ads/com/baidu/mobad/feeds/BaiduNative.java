// Stand-in for com.baidu.mobad.feeds.BaiduNative of the Baidu ad SDK (not served by any registry):
// every request answers "no ad" through onNativeFail on the main thread.
package com.baidu.mobad.feeds;

import android.content.Context;

import com.baidu.mobads.MainThread;

import java.util.List;

public class BaiduNative {

    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final BaiduNativeNetworkListener mListener;

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        mListener = listener;
    }

    public void makeRequest(RequestParameters parameters) {
        if (mListener == null) {
            return;
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                mListener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
            }
        });
    }
}
