/*
 * Application entry point. In onCreate it installs MultiDex, stores itself and the screen size in
 * static fields for the rest of the app, initialises the Volley-based HttpTools and fetches the
 * SystemConfig singleton.
 */
package com.telnono.quanmin.app.ui.base;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.view.WindowManager;

import com.android.volley.ext.tools.HttpTools;
import com.telnono.quanmin.app.server.SystemConfig;

@SuppressLint("Registered")
public class BaseApplication extends MultiDexApplication {

    public static int screenHeight;
    public static int screenWidth;
    public static BaseApplication mApplication;

    public static SystemConfig systemConfig;
    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        mApplication = this;
        HttpTools.init(this);
        WindowManager window = (WindowManager) getSystemService(WINDOW_SERVICE);
        screenWidth = window.getDefaultDisplay().getWidth();
        screenHeight = window.getDefaultDisplay().getHeight();
        systemConfig = SystemConfig.getInstance();

        // From Android N on, the default VM policy is replaced by one built with no options, so no
        // VM-level StrictMode checks run.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.N){
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

    }
    @Override
    public void onTerminate() {
        super.onTerminate();
    }
 }
