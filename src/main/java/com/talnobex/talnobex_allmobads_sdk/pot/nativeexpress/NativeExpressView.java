/*
 * Wraps a NativeExpressADView so callers can render it, use it as a ViewGroup, or destroy it, each
 * call going to that view.
 */
package com.talnobex.talnobex_allmobads_sdk.pot.nativeexpress;

import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeExpressADView;

public class NativeExpressView {
    private NativeExpressADView adView = null;
    public NativeExpressView(NativeExpressADView adView) {
        this.adView=adView;
    }
    public void destroy(){
        adView.destroy();
    }
    public ViewGroup getAdView() {
        return adView;
    }

    public void render(){
        adView.render();
    }
}
