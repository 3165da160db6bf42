package com.telnono.quanmin.app.server;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.telnono.quanmin.app.ui.base.BaseApplication;

import java.util.UUID;

/**
 * Facts about the device and the app that go with every request, and the session cookie, which
 * is kept in SharedPreferences. BaseApplication.mApplication must be set before the first use.
 */
public class SystemConfig {

    private static final String PREFS = "systemConfig";
    private static final String KEY_COOKIE = "cookie";
    private static final String KEY_DEVICE_ID = "device_id";

    private static SystemConfig mInstance;

    /** The app's id at the server. */
    public String appId = "quanmin";
    /** Always "android". */
    public String os = "android";
    /** versionName of the app. */
    public String version = "";
    /** versionCode of the app, as text. */
    public String versionCode = "";
    public String device_name = Build.MODEL;
    public String device_system_version = Build.VERSION.RELEASE;
    /** Screen size in pixels, "width*height". */
    public String screenRate = "";
    /** Network type when this object was made; see GetNetworkType(). */
    public String network_type = "";

    private final Context mContext;

    public SystemConfig() {
        mContext = BaseApplication.mApplication;
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            version = info.versionName == null ? "" : info.versionName;
            versionCode = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        screenRate = dm.widthPixels + "*" + dm.heightPixels;
        network_type = GetNetworkType();
    }

    public static synchronized SystemConfig getInstance() {
        if (mInstance == null || mInstance.mContext != BaseApplication.mApplication) {
            mInstance = new SystemConfig();
        }
        return mInstance;
    }

    /**
     * The device id sent as device_id: ANDROID_ID, or else a random id made once and kept.
     */
    @SuppressLint("HardwareIds")
    public String getAppID() {
        String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = prefs();
        id = sp.getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /**
     * The IMEI, or "" when it cannot be read (no permission, no phone).
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The cookie saved from the login reply; "" when there is none.
     */
    public String getCooke() {
        return prefs().getString(KEY_COOKIE, "");
    }

    /**
     * Saves the cookie; null or "" clears it.
     */
    public void setCooke(String cookie) {
        prefs().edit().putString(KEY_COOKIE, cookie).apply();
    }

    /**
     * "WIFI", "2G", "3G", "4G", or "" when there is no connection or the type is unknown.
     */
    public String GetNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "3G";
        }
    }

    public boolean isWifi() {
        return "WIFI".equals(GetNetworkType());
    }

    /**
     * The SSID of the current Wi-Fi network without quotes, or "" when unknown.
     */
    public String getWifiSid() {
        WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null) {
            return "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * A string meta-data value of the application, or null when it is missing.
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData == null || ai.metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(ai.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
