/*
 * Holds two independent device checks. One walks the network interfaces for a local IPv4 address.
 * The other reads the secure settings to see whether the app's accessibility service is enabled.
 */
package com.telnono.quanmin.app.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class DeviceUtil {

    /**
     * The accessibility service that auto-installs downloaded apps.
     */
    private static final String ACCESSIBILITY_SERVICE = "com.telnono.quanmin.app.ui.MyAccessibilityService";

    /**
     * The device's first non-loopback IPv4 address, "0.0.0.0" when there is none.
     */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Only 4-byte (IPv4) addresses qualify. When several interfaces are up,
                    // whichever the system lists first wins.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            e.printStackTrace();
        }
        return "0.0.0.0";
    }

    /**
     * True when accessibility is on and the app's MyAccessibilityService is among the enabled
     * services.
     */
    public static boolean isAccessibilitySettingsOn(Context context) {
        // A missing setting reads as 0, which means off.
        int enabled = Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        if (enabled != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        // Entries in the setting are "package/class" joined by ':'. Each one is compared
        // case-insensitively with this full-class-name form.
        String service = context.getPackageName() + "/" + ACCESSIBILITY_SERVICE;
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(services);
        while (splitter.hasNext()) {
            if (splitter.next().equalsIgnoreCase(service)) {
                return true;
            }
        }
        return false;
    }
}
