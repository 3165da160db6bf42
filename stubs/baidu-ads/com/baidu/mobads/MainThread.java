// Part of the stand-in for the Baidu ad SDK (com.baidu.mobads, not served by any registry): runs the
// listeners' callbacks on the main thread, as the SDK does.
package com.baidu.mobads;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {

    /** The reason every load fails with here. */
    public static final String NO_AD = "no ad";

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThread() {
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
