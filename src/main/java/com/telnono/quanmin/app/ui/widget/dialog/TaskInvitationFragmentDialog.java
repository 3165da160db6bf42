/*
 * Shows a reward dialog built from its arguments. The coin text appears inside a highlighted HTML
 * span, and the flaunt button opens the given url in FoundWebViewActivity. The cash amount is
 * stored as a string argument next to coin and url.
 */
package com.telnono.quanmin.app.ui.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.FoundWebViewActivity;
import com.telnono.quanmin.app.ui.base.BaseFragmentDialog;

import java.util.Objects;

public class TaskInvitationFragmentDialog extends BaseFragmentDialog {

    private String url;

    public static TaskInvitationFragmentDialog newInstance(int cash, String coin,String url) {
        TaskInvitationFragmentDialog f = new TaskInvitationFragmentDialog();
        Bundle args = new Bundle();
        // Stored as a string, so an int 5 becomes "5".
        args.putString("cash", cash + "");
        args.putString("coin",coin);
        args.putString("url",url);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = View.inflate(getActivity(), R.layout.kh_task_dialog, null);
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(STYLE_NO_TITLE);

        v.findViewById(R.id.tv_flaunt).setOnClickListener(this);
        v.findViewById(R.id.iv_close).setOnClickListener(this);

        //得到多少钱
        TextView mTvGetMoney = v.findViewById(R.id.tv_get_money);

        if (getArguments() != null) {
            String cash = getArguments().getString("cash");
            String coin = getArguments().getString("coin");
            url = getArguments().getString("url");

            // Html.fromHtml turns the font tag into a colored span. With coin "50" the text reads
            // 恭喜你获得50！ with 50 in yellow, and a null coin appears as the word null.
            String textTvMoney = "恭喜你获得<font color='#ffd825'>"+coin+"</font>！";
            mTvGetMoney.setText(Html.fromHtml(textTvMoney));
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        // Any click closes the dialog, so the close icon needs no case.
        dismiss();
        switch (v.getId()){
            case R.id.tv_flaunt://去炫耀
                // url is null when no arguments or no url were given, and the button then only
                // closes the dialog.
                if(url != null){
                    FoundWebViewActivity.goFoundWebView(mContext,url,"");
                }
                break;
        }
    }
}
