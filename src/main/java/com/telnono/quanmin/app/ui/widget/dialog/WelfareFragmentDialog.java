/*
 * Shows a promotional image dialog for a HomeDialogBean.DataBean passed as a serializable
 * argument. Tapping the image starts whatever FunctionManage chooses for that data. The close icon
 * is made visible 800 ms after the image load starts. On every dismissal the same data object is
 * posted on RxBus.
 */
package com.telnono.quanmin.app.ui.widget.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.bean.HomeDialogBean;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.base.BaseFragmentDialog;

import java.util.Objects;

/**
 * 福利活动
 */

public class WelfareFragmentDialog extends BaseFragmentDialog {

    private HomeDialogBean.DataBean data;
    private String img_url;
    /**
     * This Handler is bound to the looper of the thread that creates the fragment, and it posts
     * the delayed reveal of the close icon.
     */
    private Handler handler = new Handler();

    public static WelfareFragmentDialog newInstance(HomeDialogBean.DataBean dataBean) {
        WelfareFragmentDialog f = new WelfareFragmentDialog();
        Bundle args = new Bundle();
        args.putSerializable("DataBean", dataBean);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // data stays null when no bean was passed. In that case no image is loaded and nothing
            // is posted on dismiss.
            data = (HomeDialogBean.DataBean) getArguments().getSerializable("DataBean");
            if (data != null) {
                String ac_type = data.getAc_type();
                String pop_id = data.getPop_id();
                String ac_url = data.getAc_url();
                img_url = data.getImg_url();
            }
        }

        View v = View.inflate(getActivity(), R.layout.welfare_dialog, null);

        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(STYLE_NO_TITLE);

        ImageView mIvClose = v.findViewById(R.id.iv_red_picket_close);
        ImageView mRlGo = v.findViewById(R.id.rl_go);

        mIvClose.setOnClickListener(this);
        mRlGo.setOnClickListener(this);
        if (!mContext.isFinishing()) {
            // The image load and the delayed close icon both need a non-empty img_url. Without
            // one, the close icon keeps the visibility the layout gives it.
            if (!TextUtils.isEmpty(img_url)) {
                // Glide shows the default image if loading fails. The isFinishing check above
                // keeps a request from starting for a finishing activity.
                Glide.with(mContext).load(img_url).error(R.drawable.kh_img_default).into(mRlGo);
                handler.postDelayed(() -> mIvClose.setVisibility(View.VISIBLE), 800);
            }
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses first, which also runs onDismiss and its RxBus post.
        dismiss();
        switch (v.getId()) {
            case R.id.rl_go:
                //独立的活动
                FunctionManage.startDialogActivity(mContext, data);
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (data != null) {
            // Posted on every dismissal, whichever button closed the dialog.
            RxBus.getDefault().post(data);
        }
    }
}
