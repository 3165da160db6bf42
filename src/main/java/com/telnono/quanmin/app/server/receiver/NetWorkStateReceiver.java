/*
 * Reacts to connectivity broadcasts by reading the Wi-Fi and mobile NetworkInfo from
 * ConnectivityManager and posting the string "getQueryID" to the RxBus. The four branches cover
 * both networks, Wi-Fi only, mobile only and neither. Each branch posts the same message, so
 * subscribers learn that connectivity changed but not which state it is now in. Exceptions are
 * printed and reported to Umeng through the application instance.
 */
package com.telnono.quanmin.app.server.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.ui.base.BaseApplication;
import com.umeng.analytics.MobclickAgent;

public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without a ConnectivityManager nothing is posted at all, unlike the disconnected
            // branch below, which still posts.
            if (connMgr != null) {
                // 获取WIFI网络状态
                NetworkInfo wifiNetworkInfo = connMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // 获取GPRS网络状态
                NetworkInfo dataNetworkInfo = connMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // A null NetworkInfo counts as not connected.
                if (isConnected(wifiNetworkInfo)
                        && isConnected(dataNetworkInfo)) {
                    // 说明网络正常，可以做更新操作了
                    RxBus.getDefault().post("getQueryID");

                } else if (isConnected(wifiNetworkInfo)
                        && !isConnected(dataNetworkInfo)) {
                    // 说明网络正常，可以做更新操作了
                    RxBus.getDefault().post("getQueryID");

                } else if (!isConnected(wifiNetworkInfo)
                        && isConnected(dataNetworkInfo)) {
                    // 说明网络正常，可以做更新操作了
                    RxBus.getDefault().post("getQueryID");

                } else {
                    // 说明网络断开
                    RxBus.getDefault().post("getQueryID");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reports through BaseApplication.mApplication rather than the broadcast context, so
            // it depends on that static field having been set.
            MobclickAgent.reportError(BaseApplication.mApplication, e);
        }
    }

    /**
     * Used by every branch test, so a missing network type and a present but disconnected one are
     * treated alike.
     */
    private static boolean isConnected(NetworkInfo info) {
        return info != null && info.isConnected();
    }
}
