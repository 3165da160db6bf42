package com.talnobex.talnobex_allmobads_sdk.wm.utils;

/**
 * Taps on a self-served ad view: touchEvent for the ad itself, skipEvent for its skip or close
 * control.
 */
public interface AdTouchListener {

    void touchEvent();

    void skipEvent();
}
