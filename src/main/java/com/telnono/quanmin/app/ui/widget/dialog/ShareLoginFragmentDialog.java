/*
 * Shows a borderless prompt that offers login in place of sharing. Both of its buttons close it,
 * and only the right one then opens LoginQuickActivity. Each call to dismiss() also saves a flag
 * in shared preferences that turns the share prompt off.
 */
package com.telnono.quanmin.app.ui.widget.dialog;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.LoginQuickActivity;
import com.telnono.quanmin.app.ui.base.BaseFragmentDialog;

import java.util.Objects;

/**
 * 分享取代登录
 */

public class ShareLoginFragmentDialog extends BaseFragmentDialog {


    public static ShareLoginFragmentDialog newInstance() {
        ShareLoginFragmentDialog f = new ShareLoginFragmentDialog();
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = View.inflate(getActivity(), R.layout.kh_share_login, null);
        // The transparent window background lets the layout's own shape show in place of the
        // default dialog frame. requireNonNull fails fast if the dialog has no window.
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(STYLE_NO_TITLE);

        v.findViewById(R.id.tv_noLogin_left).setOnClickListener(this);
        v.findViewById(R.id.tv_login_right).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the left button needs no case of its own: a click on it only
        // closes the dialog.
        dismiss();
        switch (v.getId()){
            case R.id.tv_login_right:
                startActivity(LoginQuickActivity.class);
                break;
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Mode 0 is private mode. The flag is written with apply(), so it is saved asynchronously
        // and does not block the UI.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("showShareDialog", 0);
        sharedPreferences.edit().putBoolean("isShowShare",false).apply();
    }
}
