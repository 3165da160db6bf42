/*
 * Shows a two-button dialog asking the user to bind a phone before commenting; confirming opens
 * BindingPhoneActivity and closes the dialog, cancelling only closes it. Both buttons send their
 * clicks to the one onClick.
 */
package com.telnono.quanmin.app.ui.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.BindingPhoneActivity;
import com.telnono.quanmin.app.ui.base.BaseFragmentDialog;

/**
 * Tells a user without a bound phone to bind one before commenting; "去绑定" opens
 * BindingPhoneActivity.
 */
public class BindPhoneDialog extends BaseFragmentDialog {

    public static BindPhoneDialog newInstance() {
        return new BindPhoneDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog gets its content, so it is
        // done here before v is returned; the transparent background keeps the window from drawing
        // its own background around the layout.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        View v = inflater.inflate(R.layout.dialog_two_button, container, false);
        ((TextView) v.findViewById(R.id.tv_dialog_title)).setText("绑定手机");
        ((TextView) v.findViewById(R.id.tv_dialog_message)).setText("为了账号安全，请先绑定手机号再发表评论");
        TextView cancel = (TextView) v.findViewById(R.id.tv_dialog_cancel);
        TextView sure = (TextView) v.findViewById(R.id.tv_dialog_sure);
        cancel.setText("取消");
        sure.setText("去绑定");
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Chosen by view id; clicks from any other view fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.tv_dialog_sure:
                // The activity is started before dismiss, while the fragment is still attached.
                startActivity(BindingPhoneActivity.class);
                dismiss();
                break;
            case R.id.tv_dialog_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
