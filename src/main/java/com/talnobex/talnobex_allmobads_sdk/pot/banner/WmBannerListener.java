/*
 * Adapter that merges two banner callback sets, the com.qq.e AbstractBannerADListener and the
 * com.baidu.mobads AdViewListener, into three abstract app callbacks: adReceived, noAd and
 * onClick. Receipt and ready events from either side map to adReceived. Failures call noAd and
 * then the observer's errorAd. Clicks call the observer's ClickAd and then onClick, and exposure
 * or show events call the observer's showAd. Each event checks the optional ObsercerListener from
 * setObserverListener for null, so until an observer is set, events reach only the abstract
 * callbacks. Close and switch events add nothing here.
 */
package com.talnobex.talnobex_allmobads_sdk.pot.banner;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.comm.util.AdError;
import com.talnobex.talnobex_allmobads_sdk.util.ObsercerListener;

import org.json.JSONObject;

public abstract class WmBannerListener extends AbstractBannerADListener implements AdViewListener {
    /**
     * Installed by WmBannerViewUtil for ways 2 and 3 so that SDK events trigger its report
     * requests.
     */
    private ObsercerListener obsercerListener;


    public void setObserverListener(ObsercerListener obsercerListener) {
        this.obsercerListener = obsercerListener;
    }

    @Override
    public void onADReceiv() {
        adReceived();
    }

    @Override
    public void onADClosed() {
        super.onADClosed();
    }

    @Override
    public void onADClicked() {
        super.onADClicked();
        // The observer's click report is sent before the app's onClick runs.
        if (obsercerListener != null) {
            obsercerListener.ClickAd();
        }
        onClick();
    }

    public abstract void onClick();



    @Override
    public void onADExposure() {
        super.onADExposure();
        if(obsercerListener!=null){
            obsercerListener.showAd();
        }
    }

    /**
     * As in onAdFailed, both noAd and the observer hear this failure.
     */
    @Override
    public void onNoAD(AdError adError) {
        noAd(adError.getErrorMsg());
        if (obsercerListener != null) {
            obsercerListener.errorAd();
        }
    }

    /**
     * Receives a readable reason, either the SDK message or a fixed text from WmBannerViewUtil.
     */
    public abstract void noAd(String m);

    @Override
    public void onAdSwitch() {
    }

    @Override
    public void onAdShow(JSONObject json) {
        // Baidu's show event is reported the same way as the com.qq.e exposure in onADExposure.
        if (obsercerListener != null) {
            obsercerListener.showAd();
        }
    }

    @Override
    public void onAdReady(AdView adView) {
        // For the Baidu banner, ready counts as received, just like onADReceiv.
        adReceived();
    }



    @Override
    public void onAdFailed(String s) {
        noAd(s);
        if (obsercerListener != null) {
            obsercerListener.errorAd();
        }
    }

    @Override
    public void onAdClick(JSONObject json) {
        if (obsercerListener!= null) {
            obsercerListener.ClickAd();
        }
        onClick();
    }

    @Override
    public void onAdClose(JSONObject json) {
    }

    public abstract void adReceived();
}
