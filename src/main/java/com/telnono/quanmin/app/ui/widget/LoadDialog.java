package com.telnono.quanmin.app.ui.widget;

import android.app.Activity;
import android.content.Context;

import com.telnono.quanmin.app.ui.widget.view.ProgressDialog;

/**
 * One shared modal loading dialog. show replaces any dialog still open; dismiss closes it whatever
 * context is passed.
 */
public class LoadDialog {

    private static ProgressDialog loadDialog;

    public static void show(Context context) {
        show(context, null);
    }

    /**
     * @param message null shows the default "正在加载..." text
     */
    public static void show(Context context, String message) {
        // A dialog needs a live activity window; other contexts show nothing.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        dismiss(context);
        loadDialog = new ProgressDialog(context);
        loadDialog.showProgress(message);
    }

    public static void dismiss(Context context) {
        if (loadDialog != null) {
            try {
                loadDialog.close();
            } catch (IllegalArgumentException e) {
                // The dialog's window was already gone with its activity.
                e.printStackTrace();
            }
            loadDialog = null;
        }
    }
}
