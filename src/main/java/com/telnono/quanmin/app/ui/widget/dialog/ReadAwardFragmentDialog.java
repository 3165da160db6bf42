/*
 * Shows a reward prompt that carries a news id and a sort value from its arguments. Tapping the
 * main area opens LoginQuickActivity with the action "getReadAward" and those two values, while
 * the close icon only closes the dialog. Both clicks go through the overridden dismiss(), which
 * stores isShowAward as false in the "showReadAward" preferences and posts "video_pause" on RxBus.
 * A back-key cancel closes the Dialog directly and does not call this fragment's dismiss(), so it
 * skips both steps.
 */
package com.telnono.quanmin.app.ui.widget.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.ui.activity.LoginQuickActivity;
import com.telnono.quanmin.app.ui.base.BaseFragmentDialog;

import java.util.Objects;

/**
 * 阅读奖励对话框
 */
public class ReadAwardFragmentDialog extends BaseFragmentDialog {
    private String newsId;
    private String sort;

    /**
     * Keeping the values in the arguments Bundle lets them survive fragment recreation, unlike
     * values set on fields.
     */
    public static ReadAwardFragmentDialog newInstance(String newsId, String sort) {
        ReadAwardFragmentDialog readAwardFragmentDialog = new ReadAwardFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putString("newsId", newsId);
        bundle.putString("sort", sort);
        readAwardFragmentDialog.setArguments(bundle);
        return readAwardFragmentDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.kh_read_award, null);
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With no arguments both fields stay null and are passed as null to the login screen.
        if (getArguments() != null) {
            newsId = getArguments().getString("newsId");
            sort = getArguments().getString("sort");
        }
        v.findViewById(R.id.rl_read_award).setOnClickListener(this);
        v.findViewById(R.id.iv_close_read_award).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes first, and the login screen is then started through mContext, which
        // does not depend on the dialog still showing.
        dismiss();
        switch (v.getId()) {
            case R.id.rl_read_award:
                LoginQuickActivity.startLoginQuickActivity(mContext, "getReadAward", newsId, sort);
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The preference write uses apply, so it is saved in the background and the call does not
        // wait for it.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("showReadAward", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("isShowAward", false).apply();
        RxBus.getDefault().post("video_pause");
    }
}
