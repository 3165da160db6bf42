/*
 * Callback given to the API processor. In way 3, nextAd falls back to the first SDK platform; in
 * way 1 it does nothing.
 */
package com.talnobex.talnobex_allmobads_sdk.pot.banner;

public interface SelfApiListener {
    public void nextAd();
}
