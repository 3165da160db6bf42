/*
 * Shows the income explanation layout in a borderless dialog on a transparent background, which
 * closes when the know button is tapped.
 */
package com.telnono.quanmin.app.ui.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.base.BaseFragmentDialog;

import java.util.Objects;

/**
 * 收益说明弹框
 */
public class IncomeFragmentDialog extends BaseFragmentDialog {


    /**
     * No arguments are stored, because the dialog shows only fixed layout content.
     */
    public static IncomeFragmentDialog newInstance() {
        return new IncomeFragmentDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.income_dialog, null);
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Button mBtKnow = (Button) v.findViewById(R.id.bt_know);
        mBtKnow.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the switch, so any view wired to this listener closes the dialog; the
        // case below repeats the call.
        dismiss();
        switch (v.getId()) {
            case R.id.bt_know:
                dismiss();
                break;
        }
    }


}
