package com.talnobex.talnobex_allmobads_sdk.util;

/**
 * Observer the entry classes hang on a listener so that SDK callbacks turn into show, error and
 * click reports.
 */
public interface ObsercerListener {

    void showAd();

    void errorAd();

    void ClickAd();
}
