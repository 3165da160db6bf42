/*
 * Shows a two-button prompt built on the shared dialog_two_button layout, with its texts set in
 * code. Both buttons route through onClick. The confirm button first starts a settings screen for
 * this package and then dismisses the dialog. Every dismissal passes through onDismiss, which
 * forwards it to the listener a caller may have set. Which settings screen opens depends on the OS
 * level, and it is started only when some activity can handle it.
 */
package com.telnono.quanmin.app.ui.widget.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.base.BaseFragmentDialog;

/**
 * Asks the user to turn on the app's notifications; "去开启" opens the system notification
 * settings of the app. The dismiss listener runs however the dialog closes.
 */
public class NotificationDialog extends BaseFragmentDialog {

    /**
     * This is a plain field, not an argument, so a dialog rebuilt from saved state starts without
     * a listener.
     */
    private DialogInterface.OnDismissListener onNotificationDismissListener;

    public static NotificationDialog newInstance() {
        return new NotificationDialog();
    }

    /**
     * A later call replaces the earlier listener, and passing null removes it.
     */
    public void setOnNotificationDismissListener(DialogInterface.OnDismissListener listener) {
        this.onNotificationDismissListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When getDialog() is null the window tweaks are skipped and the layout still inflates.
        // The no-title feature must be requested before any content is added to the window, which
        // is why it happens here, before the view is returned.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        View v = inflater.inflate(R.layout.dialog_two_button, container, false);
        ((TextView) v.findViewById(R.id.tv_dialog_title)).setText("开启通知");
        ((TextView) v.findViewById(R.id.tv_dialog_message)).setText("打开通知，第一时间收到红包和收益提醒");
        TextView cancel = (TextView) v.findViewById(R.id.tv_dialog_cancel);
        TextView sure = (TextView) v.findViewById(R.id.tv_dialog_sure);
        cancel.setText("以后再说");
        sure.setText("去开启");
        // Both buttons share this dialog as their listener, so onClick tells them apart by view
        // id.
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_sure:
                // The settings screen is started before dismissing. If mContext is null or no
                // screen resolves, nothing opens but the dialog still closes.
                openNotificationSettings();
                dismiss();
                break;
            case R.id.tv_dialog_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void openNotificationSettings() {
        if (mContext == null) {
            return;
        }
        Intent intent;
        // From API 26 the per-app notification screen takes the package as an extra. Older
        // versions fall back to the app details screen, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        }
        // Starting only a resolvable intent avoids ActivityNotFoundException on devices without
        // that screen. In that case the click only closes the dialog.
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base dismissal runs first. The caller's listener then receives the same
        // DialogInterface.
        super.onDismiss(dialog);
        if (onNotificationDismissListener != null) {
            onNotificationDismissListener.onDismiss(dialog);
        }
    }
}
