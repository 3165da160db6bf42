/*
 * Adapts both SDKs' splash listener interfaces to one set of abstract onWm callbacks that the app
 * implements. It also forwards clicks, failures and counted impressions to an optional observer
 * set by WMSplashad. An impression counts only if the ad stays up for 2800 ms: presenting
 * schedules message 1, dismissing cancels it, and the handler then calls showAd.
 */
package com.talnobex.talnobex_allmobads_sdk.pot.splash;

import android.os.Handler;
import android.os.Message;

import com.baidu.mobads.SplashAdListener;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.talnobex.talnobex_allmobads_sdk.util.ObsercerListener;

public abstract class WmAdListener implements SplashAdListener, SplashADListener {
    private ObsercerListener obsercerListener;
    /**
     * Created with the no-argument constructor, so it is tied to the looper of the thread that
     * builds the listener.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // 展现上报
                    if (mHandler!=null){
                        if (obsercerListener!=null){
                            obsercerListener.showAd();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onADClicked() {
        onWmAdClick();
        if (obsercerListener!=null){
            obsercerListener.ClickAd();
        }
    }

    @Override
    public void onADDismissed() {
        onWmAdDismissed();
        // Removing the pending message means an ad dismissed within 2800 ms is never reported as
        // shown.
        mHandler.removeMessages(1);
    }

    @Override
    public void onADPresent() {
        onWmAdPresent();
        // 需要做展现计时
        mHandler.sendEmptyMessageDelayed(1, 2800);
    }

    @Override
    public void onADTick(long l) {
        onWmAdTick(l);
    }

    @Override
    public void onAdClick() {
        onWmAdClick();
        if (obsercerListener!=null){
            obsercerListener.ClickAd();
        }
    }

    @Override
    public void onAdDismissed() {
        onWmAdDismissed();
        mHandler.removeMessages(1);
    }

    @Override
    public void onAdFailed(String s) {
        onWmAdfailed(s);
        if (obsercerListener!=null){
            obsercerListener.errorAd();
        }
    }

    @Override
    public void onAdPresent() {
        onWmAdPresent();
        // 需要做展现计时
        mHandler.sendEmptyMessageDelayed(1, 2800);
    }

    @Override
    public void onNoAD(AdError adError) {
        // Folds message and code into one string, so onWmAdfailed gets the same form from both
        // SDKs.
        onWmAdfailed("errorMessage: " + adError.getErrorMsg() + " errorCode:" + adError.getErrorCode());
        if (obsercerListener!=null){
            obsercerListener.errorAd();
        }
    }

    public abstract void onWmAdPresent();

    public abstract void onWmAdClick();

    public abstract void onWmAdDismissed();

    public abstract void onWmAdfailed(String errorMsg);

    public abstract void onWmAdTick(long leftTime);

    /**
     * Optional. Until it is set, events reach only the abstract callbacks and no reports are sent.
     */
    public void setObserverListener(ObsercerListener listener){
        this.obsercerListener = listener;
    }
}
