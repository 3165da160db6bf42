package com.talnobex.talnobex_allmobads_sdk.wm.utils;

import android.util.Log;

public class LogUtils {

    /**
     * Turns the SDK's debug log off when false.
     */
    public static boolean isDebug = true;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }
}
