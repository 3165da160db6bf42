/*
 * Shows a short, centered custom toast from the gold alert layout, built against the application
 * context held by BaseApplication so callers pass no context. Each instance inflates its view
 * once, and show replaces the text only for a non-empty message, so an empty one repeats the last
 * text.
 */
package com.telnono.quanmin.app.ui.widget.alert;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.base.BaseApplication;

/**
 * @类名 金币提示框
 */

public class GoldAlert {

    private Toast msgToast;

    private TextView mPayTv;

    public GoldAlert() {
        Context mContext = BaseApplication.mApplication;
        View msgView = View.inflate(mContext, R.layout.common_gold_alert, null);
        mPayTv = (TextView) msgView.findViewById(R.id.tv_pay);
        ImageView icon = (ImageView) msgView.findViewById(R.id.icon);

        msgToast = new Toast(mContext);
        msgToast.setGravity(Gravity.CENTER, 0, 0);
        msgToast.setDuration(Toast.LENGTH_SHORT);
        msgToast.setView(msgView);
    }


    public void show(String msgStr) {
        if (msgStr != null && !"".equals(msgStr)) {
            mPayTv.setText(msgStr);
        }
        msgToast.show();
    }

}
