/*
 * Dialog fragment announcing a coin reward for sharing, showing the amount passed in as an
 * argument over a transparent, untitled window. The close icon only dismisses. The share image
 * sends a user with no stored user ID to the quick login screen and leaves the dialog open;
 * otherwise it opens the friend invitation screen and then dismisses.
 */
package com.telnono.quanmin.app.ui.widget.dialog;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.LoginQuickActivity;
import com.telnono.quanmin.app.ui.activity.task.InvitationFriendsNewActivity;
import com.telnono.quanmin.app.ui.base.BaseFragmentDialog;
import com.telnono.quanmin.app.utils.SetData;

import java.util.Objects;

/**
 * @类名 分享看文章成功领取金币的提示框
 */

public class ArticleShareSucceedFragmentDialog extends BaseFragmentDialog {

    /**
     * Fragments are recreated through a public no-argument constructor, so the amount travels in
     * the arguments bundle set by newInstance instead.
     */
    public ArticleShareSucceedFragmentDialog() {
    }

    public static ArticleShareSucceedFragmentDialog newInstance(String quoTa) {
        ArticleShareSucceedFragmentDialog fragmentDialog = new ArticleShareSucceedFragmentDialog();
        Bundle args = new Bundle();
        args.putString("quoTa", quoTa);
        fragmentDialog.setArguments(args);
        return fragmentDialog;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.article_sharesucceed_dialog, null);
        // ColorDrawable(0) is fully transparent; requestWindowFeature(1) is the no-title feature,
        // the same value as Window.FEATURE_NO_TITLE.
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        getDialog().requestWindowFeature(1);

        v.findViewById(R.id.iv_red_picket_close).setOnClickListener(this);
        v.findViewById(R.id.iv_share_suced).setOnClickListener(this);
        TextView mTvShareFont = v.findViewById(R.id.tv_share_font);

        if (getArguments() != null) {
            String quoTa = getArguments().getString("quoTa");
            // A null or empty amount leaves the layout's own text; "30" becomes "30金币".
            if (null != quoTa && !TextUtils.isEmpty(quoTa)) {
                mTvShareFont.setText(quoTa + "金币");
            }
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_red_picket_close:
                dismiss();
                break;
            case R.id.iv_share_suced:
                // Dismiss follows only the invitation launch, so the dialog stays shown while the
                // login screen opens.
                if(TextUtils.isEmpty(SetData.getUserID())) { //未登录
                    startActivity(LoginQuickActivity.class);
                }else{
                    startActivity(InvitationFriendsNewActivity.class);
                    dismiss();
                }
                break;
        }
    }
}
