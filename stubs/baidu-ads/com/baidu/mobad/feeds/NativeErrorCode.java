// Stand-in for com.baidu.mobad.feeds.NativeErrorCode of the Baidu ad SDK (not served by any
// registry): why a native ad did not load.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
