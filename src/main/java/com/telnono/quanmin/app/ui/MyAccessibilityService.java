package com.telnono.quanmin.app.ui;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Accessibility service the user may switch on for download tasks (DeviceUtil checks it by
 * this class name). It only keeps the names of the apps downloaded for a task
 * (addInstalledWhitelList); it reacts to no event.
 */
public class MyAccessibilityService extends AccessibilityService {

    private static final Set<String> installedWhiteList = Collections.synchronizedSet(new HashSet<String>());

    public static void addInstalledWhitelList(String name) {
        if (name != null) {
            installedWhiteList.add(name);
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
