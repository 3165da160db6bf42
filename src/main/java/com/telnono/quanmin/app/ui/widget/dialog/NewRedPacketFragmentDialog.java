/*
 * Shows a red-packet promotion and, however it closes, posts "picketClose" on RxBus when a user id
 * is stored or "picketShow" when it is empty. Clicks and the back key post the event themselves
 * and set isShowNewRed, so onDismiss posts only when the dialog closed some other way. Tapping the
 * packet also starts the invitation-code flow for a logged-in user, or opens LoginQuickActivity
 * when there is no user id.
 */
package com.telnono.quanmin.app.ui.widget.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.activity.LoginQuickActivity;
import com.telnono.quanmin.app.ui.base.BaseFragmentDialog;
import com.telnono.quanmin.app.utils.SetData;

import java.util.Objects;

public class NewRedPacketFragmentDialog extends BaseFragmentDialog {
    public static NewRedPacketFragmentDialog newInstance() {
        return new NewRedPacketFragmentDialog();
    }

    private RelativeLayout mRlRedPicket;
    private ImageView mIvRedClose;
    /**
     * True once a click or the back key has already posted the close event; onDismiss reads it so
     * that the event is not posted a second time.
     */
    private boolean isShowNewRed;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.new_red_packet, null);
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRlRedPicket = v.findViewById(R.id.rl_red_picket);
        mIvRedClose = v.findViewById(R.id.iv_red_picket_close);
        mRlRedPicket.setOnClickListener(this);
        mIvRedClose.setOnClickListener(this);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                // Only the key-up of back is acted on, so one press posts once instead of on both
                // down and up.
                if (keyCode == KeyEvent.KEYCODE_BACK && arg2.getAction() == KeyEvent.ACTION_UP) {
                    isShowNewRed = true;
                    if (!TextUtils.isEmpty(SetData.getUserID())) {
                        RxBus.getDefault().post("picketClose");
                    } else {
                        RxBus.getDefault().post("picketShow");
                    }
                }
                // Returning false lets the dialog still handle back as usual and close.
                return false;
            }
        });
        return v;
    }

    @Override
    public void onClick(View v) {
        // Set before dismiss() so that the later onDismiss call sees it and skips its own post.
        isShowNewRed = true;
        dismiss();
        switch (v.getId()) {
            case R.id.iv_red_picket_close:
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    RxBus.getDefault().post("picketClose");
                } else {
                    RxBus.getDefault().post("picketShow");
                }
                break;
            case R.id.rl_red_picket:
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    RxBus.getDefault().post("picketClose");
                } else {
                    RxBus.getDefault().post("picketShow");
                }
                // A logged-in user with an empty key code gets no further action after the event;
                // without a user id the login screen opens.
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    if (!TextUtils.isEmpty(SetData.getKeyCode())) {
                        FunctionManage.setInvitationCode(mContext);
                    }
                } else {
                    startActivity(new Intent(mContext, LoginQuickActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Covers closings that skip onClick and the back-key listener, for example dismiss()
        // called by the host.
        if (!isShowNewRed) {
            if (!TextUtils.isEmpty(SetData.getUserID())) {
                RxBus.getDefault().post("picketClose");
            } else {
                RxBus.getDefault().post("picketShow");
            }
        }
    }
}
