package com.telnono.quanmin.app.ui.base;

import android.app.Activity;
import android.content.Context;

/**
 * Closes the app: every tracked screen is finished.
 */
public class BaseActivityManager {

    private static BaseActivityManager instance;

    private BaseActivityManager() {
    }

    public static synchronized BaseActivityManager getInstance() {
        if (instance == null) {
            instance = new BaseActivityManager();
        }
        return instance;
    }

    /**
     * Finishes all activities on the ActivityManagers stack and then the given one. The process
     * itself is left to the system.
     */
    public void AppExit(Context context) {
        ActivityManagers.getInstance().finishAll();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
    }
}
