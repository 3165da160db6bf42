/*
 * Dialog fragment that shows a reward amount, received through its arguments and prefixed with a
 * plus sign, over a transparent, untitled window. Tapping the ad image or the close icon dismisses
 * it. The image tap additionally opens AdWebViewActivity with a click URL and title, but only when
 * the bean field is non-null.
 */
package com.telnono.quanmin.app.ui.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.AdReadAwardBean;
import com.telnono.quanmin.app.ui.activity.AdWebViewActivity;
import com.telnono.quanmin.app.ui.base.BaseFragmentDialog;

import java.util.Objects;

/**
 * @类名 看广告奖励弹框
 */

public class AdReadAwardFragmentDialog extends BaseFragmentDialog {

    private String content;
    private ImageView mIvAdAward;
    private AdReadAwardBean adReadAwardBean;

    /**
     * Stores the amount under the "content" argument key so it survives fragment recreation;
     * onCreateView reads it back from there.
     */
    public static AdReadAwardFragmentDialog newInstance(String content) {
        AdReadAwardFragmentDialog f = new AdReadAwardFragmentDialog();
        Bundle args = new Bundle();
        args.putString("content", content);
        f.setArguments(args);

        return f;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Without arguments, content stays null and the label reads "+null".
        if (getArguments() != null) {
            content = getArguments().getString("content");
        }

        View v = View.inflate(getActivity(), R.layout.kh_ad_read_award, null);
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
        // requestWindowFeature(1) is the no-title feature and has to be requested before the
        // dialog's content view is set.
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        getDialog().requestWindowFeature(1);
        mIvAdAward = (ImageView) v.findViewById(R.id.iv_ad_award_img);
        TextView mTvReadCoin = (TextView) v.findViewById(R.id.tv_read_coin);
        // For content "20" the label reads "+20".
        mTvReadCoin.setText("+" + content);

        mIvAdAward.setOnClickListener(this);
        v.findViewById(R.id.iv_close).setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the switch, so both the close icon and the ad image close the dialog
        // before any navigation.
        dismiss();
        switch (v.getId()) {
            case R.id.iv_ad_award_img:
                if (null != adReadAwardBean) {
                    Intent intent = new Intent(mContext, AdWebViewActivity.class);
                    intent.putExtra("clickUrl", adReadAwardBean.getClick_url());
                    intent.putExtra("title", adReadAwardBean.getAd_title());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
