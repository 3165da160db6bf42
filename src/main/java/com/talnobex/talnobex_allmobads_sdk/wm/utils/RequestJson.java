/*
 * Fills one ad slot request with the app token and sign, the slot id and size, the device's OS
 * version, maker, model, Android ID, screen size and HTTP agent, the given IP with a network type
 * code, and the app's package name and version. Apart from the arguments, every value is read at
 * call time, so the slot size reflects the container only once it has been measured.
 */
package com.talnobex.talnobex_allmobads_sdk.wm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.talnobex.talnobex_allmobads_sdk.wm.bean.HeadRequestBean;
import com.talnobex.talnobex_allmobads_sdk.wm.bean.RequestBean;

/**
 * Builds the ad request body for one slot.
 */
public class RequestJson {

    /**
     * @param ip        the client's public address (from the IP lookup)
     * @param container the view the ad goes into; its measured size becomes the slot size, the
     *                  screen size when it is null or not measured yet
     */
    public RequestBean getRequestJson(Activity activity, String appToken, String sign, String adslotId,
                                      String ip, ViewGroup container) {
        RequestBean requestBean = new RequestBean();
        requestBean.setApptoken(appToken);
        requestBean.setSign(sign);
        HeadRequestBean.DataBean.AdslotBean adslotBean = new HeadRequestBean.DataBean.AdslotBean();
        adslotBean.setAdslot_id(adslotId);
        HeadRequestBean.DataBean dataBean = new HeadRequestBean.DataBean();
        dataBean.setAdslot(adslotBean);
        requestBean.setData(dataBean);

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Only the width is tested, so a container measured 1080 wide but 0 high sends 1080x0. On
        // a 1080x1920 screen, a 1080x300 container gives a 1080x300 slot, while the device entry
        // below keeps 1080x1920.
        if (container != null && container.getMeasuredWidth() > 0) {
            width = container.getMeasuredWidth();
            height = container.getMeasuredHeight();
        }
        requestBean.setAdslot_size(new RequestBean.SizeBean(width, height));

        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        requestBean.setDevice(new RequestBean.DeviceBean(Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL,
                androidId, metrics.widthPixels, metrics.heightPixels, System.getProperty("http.agent")));
        requestBean.setNetwork(new RequestBean.NetworkBean(ip, connectionType(activity)));

        // Stays empty when the package lookup throws; a null versionName is passed on as null.
        String version = "";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception ignored) {
        }
        requestBean.setApp(new RequestBean.AppBean(activity.getPackageName(), version));
        return requestBean;
    }

    private int connectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null) {
            return 0;
        }
        // 0 means there is no connectivity service or no active network, 1 means Wi-Fi, and 2
        // means any other active type, such as mobile or Ethernet.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
