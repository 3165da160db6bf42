/*
 * Tracks whether the app moves between foreground and background, using activity lifecycle and
 * trim-memory callbacks. On each return to the foreground it posts "userLoginTime" on RxBus, and
 * it also posts "BackTaskRefreshArticle" when more than 60 seconds passed in the background. The
 * state and timestamps are static and shared, while the two markers belong to each instance. The
 * constructor registers the callbacks and release unregisters them.
 */
package com.telnono.quanmin.app.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.ui.base.MyApplication;

public class SplashAdWrapper implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public static final int STATE_NORMAL = 0; // 常态
    public static final int STATE_BACK_TO_FRONT = 1;  // 从后台切到前台
    public static final int STATE_FRONT_TO_BACK = 2;//从前台切到后台

    private static int sAppState = STATE_NORMAL;
    public static int mActivityCount = 0; // 启动activity数量
    private static long backToFrontTime; // 最后一次从后台返回前台的时间
    private static long frontToBackTime; // 最后一次从前台进入后台的时间

    /**
     * Set by onTrimMemory when the UI was hidden or the process moved to the background.
     */
    private boolean background;
    /**
     * Set when an activity stops while SystemUtils.isCurAppTop reports that the app is not on top.
     */
    private boolean flag;

    /**
     * Registers only on API 14 or higher; on older versions no callback ever fires.
     */
    public SplashAdWrapper(Application application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            application.registerActivityLifecycleCallbacks(this);
            application.registerComponentCallbacks(this);
        }
    }

    public void release(Application application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            application.unregisterActivityLifecycleCallbacks(this);
            application.unregisterComponentCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {


    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counts started minus stopped activities, as a public static counter.
        mActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Either marker means the app is returning from the background. Both are cleared so each
        // return is handled once.
        if (background || flag) {
            background = false;
            flag = false;
            sAppState = STATE_BACK_TO_FRONT;
            backToFrontTime = System.currentTimeMillis();
            if (canShowAd()) {
                RxBus.getDefault().post("BackTaskRefreshArticle");
            }
            // 当app从后台切换到前台更新 登录时间
            RxBus.getDefault().post("userLoginTime");
        } else {
            sAppState = STATE_NORMAL;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {


    }

    @Override
    public void onActivityStopped(Activity activity) {
        mActivityCount--;
        // Decides, through SystemUtils, whether this stop sent the app to the background.
        if (!SystemUtils.isCurAppTop(activity)) {
            sAppState = STATE_FRONT_TO_BACK;
            frontToBackTime = System.currentTimeMillis();
            flag = true;
        } else {
            sAppState = STATE_NORMAL;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {


    }

    @Override
    public void onActivityDestroyed(Activity activity) {


    }

    @Override
    public void onLowMemory() {


    }

    @Override
    public void onTrimMemory(int level) {
        // 程序在内存清理的时候执行
        // 界面隐藏或处于后台
        if (level == TRIM_MEMORY_UI_HIDDEN
                || level == TRIM_MEMORY_BACKGROUND)
            background = true;
        // 内存不足，并且该进程在后台进程列表最后一个，马上就要被清理
        else if (level == TRIM_MEMORY_COMPLETE) {
            // For TRIM_MEMORY_COMPLETE, background is set only when the app is not on top. Other
            // trim levels leave the marker as it was.
            background = !SystemUtils.isCurAppTop(MyApplication.mApplication);
        }

        if (background) {
            // If the state is already front-to-back, the earlier timestamp is kept, so the
            // 60-second gap is measured from the first time the app left.
            if (sAppState != STATE_FRONT_TO_BACK) {
                frontToBackTime = System.currentTimeMillis();
            }
            sAppState = STATE_FRONT_TO_BACK;
        } else
            sAppState = STATE_NORMAL;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    public static boolean canShowAd() {
        // True only right after a return, and only if the gap is over 60000 ms: leaving at t and
        // resuming at t+90 s gives 90000 > 60000, so true, while a gap of exactly 60000 gives
        // false.
        return (sAppState == STATE_BACK_TO_FRONT && backToFrontTime - frontToBackTime > 60 * 1000);
    }
}
