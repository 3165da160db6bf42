/*
 * Shows a short, centered toast with a message and an optional icon through static methods,
 * keeping one toast and its two views in static fields shared by every caller. The first accepted
 * show call inflates the layout with the context it receives. Later calls only update the text,
 * and for the three-argument form the icon, on that same toast. Calls with a null context, a
 * finishing activity, or a null or empty message do nothing.
 */
package com.telnono.quanmin.app.ui.widget.alert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnono.quanmin.app.R;

/**
 * @类名 提示框
 */

public class RemindAlert {

    /**
     * Null until the first accepted show call and never rebuilt after that, so the context of that
     * first call backs every later toast.
     */
    private static Toast msgToast;

    @SuppressLint("StaticFieldLeak")
    private static TextView mTvRemind;

    @SuppressLint("StaticFieldLeak")
    private static ImageView mIvRemind;

    private static void setToast(Context mContext, String msgStr, int drawable) {
        View msgView = View.inflate(mContext, R.layout.common_remind_alert, null);
        mTvRemind = (TextView) msgView.findViewById(R.id.tv_remind);
        mIvRemind = (ImageView) msgView.findViewById(R.id.iv_remind);

        msgToast = new Toast(mContext);
        msgToast.setGravity(Gravity.CENTER, 0, 0);
        msgToast.setDuration(Toast.LENGTH_SHORT);
        msgToast.setView(msgView);
        mTvRemind.setText(msgStr);
        mIvRemind.setBackgroundResource(drawable);
    }

    /**
     * Text-only variant. It binds the icon view but leaves the icon unset.
     */
    private static void setToast(Context mContext, String msgStr) {
        View msgView = View.inflate(mContext, R.layout.common_remind_alert, null);
        mTvRemind = (TextView) msgView.findViewById(R.id.tv_remind);
        mIvRemind = (ImageView) msgView.findViewById(R.id.iv_remind);
        msgToast = new Toast(mContext);
        msgToast.setGravity(Gravity.CENTER, 0, 0);
        msgToast.setDuration(Toast.LENGTH_SHORT);
        msgToast.setView(msgView);
        mTvRemind.setText(msgStr);
    }


    public static void show(Context mContext, String msgStr) {
        // Skips when the context is null or is an Activity that is finishing; other contexts, such
        // as the application, pass.
        if (mContext != null && !(mContext != null && mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            if (msgStr != null && !"".equals(msgStr)) {
                if (msgToast == null) {
                    setToast(mContext, msgStr);
                } else {
                    // Reuse keeps whatever icon an earlier three-argument call set, since only the
                    // text changes here.
                    mTvRemind.setText(msgStr);
                }
                msgToast.show();
            }
        }
    }

    /**
     * On a reused toast this also swaps the icon background, so it sets the icon even when the
     * toast was first built by the text-only form.
     */
    public static void show(Context mContext, String msgStr, int drawable) {
        if (mContext != null && !(mContext != null && mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            if (msgStr != null && !"".equals(msgStr)) {
                if (msgToast == null) {
                    setToast(mContext, msgStr, drawable);
                } else {
                    mTvRemind.setText(msgStr);
                    mIvRemind.setBackgroundResource(drawable);
                }
                msgToast.show();
            }
        }
    }
}
