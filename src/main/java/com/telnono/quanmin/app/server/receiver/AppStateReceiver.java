/*
 * Listens for package broadcasts. When an app is added or installed, it posts an AppStateEvent
 * tagged "addApp" with that package name to the RxBus, where other parts of the app can pick it
 * up. The package name comes from the intent's data string. Every other action is received but
 * ignored. Any failure here, including a missing data string or action, is caught and reported to
 * Umeng analytics instead of escaping the receiver.
 */
package com.telnono.quanmin.app.server.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telnono.quanmin.app.others.rxbus.AppStateEvent;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.utils.SplashAdWrapper;
import com.umeng.analytics.MobclickAgent;

import java.util.Objects;

public class AppStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A null data string or action makes requireNonNull throw, and the catch below handles
            // it. A data string shorter than eight characters fails the same way in substring. For
            // example, "package:com.example.app" yields "com.example.app".
            String dataString = intent.getDataString();
            // strip the "package:" prefix
            String packageName = Objects.requireNonNull(dataString).substring(8);
            switch (Objects.requireNonNull(intent.getAction())) {
                //新安装了应用
                case Intent.ACTION_PACKAGE_ADDED:
                    // An empty name after the prefix posts nothing.
                    if (!TextUtils.isEmpty(packageName)) {
                        int mActivityCount = SplashAdWrapper.mActivityCount;
                        RxBus.getDefault().post(new AppStateEvent("addApp", packageName));
                    }
                    break;
                //新安装了应用
                case Intent.ACTION_PACKAGE_INSTALL:
                    if (!TextUtils.isEmpty(packageName)) {
                        RxBus.getDefault().post(new AppStateEvent("addApp", packageName));
                    }
                    break;
                //新卸载了应用
                case Intent.ACTION_PACKAGE_REMOVED:
                    // Removal, replacement, change and restart broadcasts reach their cases but do
                    // nothing, so no event goes to the bus for them.
                    break;
                //新替换了一个应用
                case Intent.ACTION_PACKAGE_REPLACED:
                    break;
                //自身状态改变
                case Intent.ACTION_PACKAGE_CHANGED:
                    break;
                case Intent.ACTION_PACKAGE_RESTARTED:
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Errors are printed and also sent to Umeng with the receiving context.
            e.printStackTrace();
            MobclickAgent.reportError(context, e);
        }
    }

}
