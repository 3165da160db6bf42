/*
 * Shows a two-button confirmation for leaving the login state: the sure button posts
 * "dialogSureExitLogin" on RxBus for subscribers to act on, and the other button only closes the
 * dialog.
 */
package com.telnono.quanmin.app.ui.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.ui.base.BaseFragmentDialog;

import java.util.Objects;

public class IsnoExitFragmentDialog extends BaseFragmentDialog {
    /**
     * Each call gives a new dialog that carries no arguments.
     */
    public static IsnoExitFragmentDialog newInstance() {
        return new IsnoExitFragmentDialog();
    }

    private Button mIsnoSure, mIsnoNo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.isno_exit_dialog, null);
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mIsnoSure = v.findViewById(R.id.isno_sure);
        mIsnoNo = v.findViewById(R.id.isno_no);
        mIsnoSure.setOnClickListener(this);
        mIsnoNo.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            case R.id.isno_sure:
                // The dialog only announces the choice; subscribers that match this exact string
                // on RxBus do the logout.
                RxBus.getDefault().post("dialogSureExitLogin");
                dismiss();
                break;
            case R.id.isno_no:
                dismiss();
                break;
            default:
                break;
        }
    }
}
