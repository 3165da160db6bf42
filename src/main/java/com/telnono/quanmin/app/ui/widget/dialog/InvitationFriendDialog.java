/*
 * Shows a promotional image loaded from a URL and opens a web page when it is tapped. The
 * two-string factory stores the image and page URLs. onCreateView reads them, loads the image with
 * Glide and reveals the close icon one second later, and onClick closes the dialog and opens
 * FoundWebViewActivity. The no-argument factory leaves both URLs null, so no image loads, this
 * code never makes the close icon visible, and tapping the image only dismisses.
 */
package com.telnono.quanmin.app.ui.widget.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.FoundWebViewActivity;
import com.telnono.quanmin.app.ui.base.BaseFragmentDialog;

import java.util.Objects;

/**
 * 邀请好友弹框
 */

public class InvitationFriendDialog extends BaseFragmentDialog {
    private String imgUrl;

    private String acUrl;
    /**
     * Bound to the looper of the thread that constructs the dialog; the delayed close-icon reveal
     * runs through it.
     */
    private Handler handler = new Handler();

    public static InvitationFriendDialog newInstance() {
        return new InvitationFriendDialog();
    }

    public static InvitationFriendDialog newInstance(String imgUrl, String acUrl) {
        InvitationFriendDialog invitationFriendDialog = new InvitationFriendDialog();
        Bundle args = new Bundle();
        args.putString("imgUrl", imgUrl);
        args.putString("acUrl", acUrl);
        invitationFriendDialog.setArguments(args);
        return invitationFriendDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.invitation_friend_dialog, null);
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getArguments() != null) {
            imgUrl = getArguments().getString("imgUrl");
            acUrl = getArguments().getString("acUrl");
        }
        ImageView mIvClose = (ImageView) v.findViewById(R.id.iv_red_picket_close);
        ImageView mRlGo = (ImageView) v.findViewById(R.id.rl_go);
        mIvClose.setOnClickListener(this);
        mRlGo.setOnClickListener(this);
        //加载弹框图片，1秒后显示关闭按钮
        if (!mContext.isFinishing()) {
            if (!TextUtils.isEmpty(imgUrl)) {
                Glide.with(mContext).load(imgUrl).error(R.drawable.kh_img_default).into(mRlGo);
                // Runs only when an image URL exists. The close icon appears 1000 ms after the
                // load starts, whether or not the image has arrived.
                handler.postDelayed(() -> mIvClose.setVisibility(View.VISIBLE), 1000);
            }
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        // Every click closes the dialog first. The close icon has no case of its own and relies on
        // this call.
        dismiss();
        switch (v.getId()) {
            case R.id.rl_go:
                // A null or empty page URL opens nothing; otherwise the page opens with an empty
                // title.
                if (acUrl != null && !TextUtils.isEmpty(acUrl)) {
                    FoundWebViewActivity.goFoundWebView(mContext, acUrl, "");
                }
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


}
