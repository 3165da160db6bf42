/*
 * Asks the user to confirm leaving the account. The close icon only dismisses, while the confirm
 * button opens LoginQuickActivity with the extra "isExitDialog" set to "yesDialog". The view is a
 * borderless dialog on a transparent background.
 */
package com.telnono.quanmin.app.ui.widget.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.LoginQuickActivity;
import com.telnono.quanmin.app.ui.base.BaseFragmentDialog;

import java.util.Objects;

/**
 * 退出登陆的弹框
 */

public class ExitShowFragmentDialog extends BaseFragmentDialog {


    /**
     * Takes no arguments, so nothing is read from the bundle.
     */
    public static ExitShowFragmentDialog newInstance() {
        return new ExitShowFragmentDialog();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.exit_show_dialog, null);
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView mIvRedClose = (ImageView) v.findViewById(R.id.iv_red_picket_close);
        Button mExitGoBg = (Button) v.findViewById(R.id.exit_go_bg);
        mIvRedClose.setOnClickListener(this);
        mExitGoBg.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Every click closes the dialog before the switch runs, so the dismiss calls inside the
        // cases repeat it.
        dismiss();
        switch (v.getId()) {
            case R.id.iv_red_picket_close:
                dismiss();
                break;
            case R.id.exit_go_bg:
                // The extra lets LoginQuickActivity tell this entry apart from other launches that
                // lack it.
                Intent intent = new Intent(getActivity(), LoginQuickActivity.class);
                intent.putExtra("isExitDialog", "yesDialog");
                startActivity(intent);
                dismiss();
                break;
        }
    }


}
