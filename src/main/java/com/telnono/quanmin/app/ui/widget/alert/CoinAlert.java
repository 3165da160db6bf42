/*
 * Shows a short custom toast built from the coin alert layout and, on every show call, starts a
 * BazierAnimView animation from the coin row towards the end icon. The views and the toast are
 * created once in the constructor and reused, so a null or empty message keeps the text from the
 * previous call, or the layout's own text.
 */
package com.telnono.quanmin.app.ui.widget.alert;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.widget.view.BazierAnimView;

/**
 * @描述 自定义金币消息提示框
 */

public class CoinAlert {

    private Toast msgToast;

    private TextView mPayTv;
    private final LinearLayout mLlCoin;
    private final ImageView mIvEndIv;
    private final BazierAnimView bazierAnimView;

    public CoinAlert(Context mContext) {
        View msgView = View.inflate(mContext, R.layout.common_coin_alert, null);

        mPayTv = (TextView) msgView.findViewById(R.id.tv_pay);

        mLlCoin = (LinearLayout) msgView.findViewById(R.id.ll_coin);

        mIvEndIv = (ImageView) msgView.findViewById(R.id.end_iv);

        bazierAnimView = (BazierAnimView) msgView.findViewById(R.id.bezier_anim);

        msgToast = new Toast(mContext);
        msgToast.setDuration(Toast.LENGTH_SHORT);
        msgToast.setView(msgView);

    }


    public void show(String msgStr) {
        if (msgStr != null && !"".equals(msgStr)) {
            mPayTv.setText(msgStr);
        }
        msgToast.show();
        bazierAnimView.startCartAnim(mLlCoin, mIvEndIv, mLlCoin);
    }

}
