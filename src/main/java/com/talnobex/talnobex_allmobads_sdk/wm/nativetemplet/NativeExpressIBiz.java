/*
 * Contract for a native template ad: a caller registers a listener, then hands over a container to
 * fill.
 */
package com.talnobex.talnobex_allmobads_sdk.wm.nativetemplet;

import android.view.ViewGroup;

import com.talnobex.talnobex_allmobads_sdk.pot.nativeexpress.WmExpressAdListener;

public interface NativeExpressIBiz {
    void setNativeListener(WmExpressAdListener wmExpressAdListener);

    void addToSuper(ViewGroup viewGroup);
}
