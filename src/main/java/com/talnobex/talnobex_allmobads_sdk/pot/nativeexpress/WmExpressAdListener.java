/*
 * Callbacks for exposure, click, close, next ad, and failure with a message.
 */
package com.talnobex.talnobex_allmobads_sdk.pot.nativeexpress;

public interface WmExpressAdListener {
    void onADExposure();

    void onADClicked();

    void onADClosed();

    void onAdNext();

    void onNoAD(String message);

}
