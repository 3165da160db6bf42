/*
 * Shows a content string, passed in as an argument, in a text view together with cancel and copy
 * controls. Each click on the cancel area, the copy icon or the text first reports the clicked
 * view id to an optional ShareViewClick listener set by the host and then closes the dialog. The
 * listener is a public field, so it must be set before a click to receive anything.
 */
package com.telnono.quanmin.app.ui.widget.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.base.BaseFragmentDialog;
import com.telnono.quanmin.app.ui.widget.NToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class RobMoneyFragmentDialog extends BaseFragmentDialog {
    private TextView mTvRobContent;
    private String content;

    /**
     * The content is stored in the arguments Bundle and read back in onCreateView, so it survives
     * fragment recreation.
     */
    public static RobMoneyFragmentDialog newInstance(String content) {
        RobMoneyFragmentDialog f = new RobMoneyFragmentDialog();
        Bundle args = new Bundle();
        args.putString("content", content);
        f.setArguments(args);
        return f;
    }

    /**
     * Optional; when null, clicks only dismiss the dialog.
     */
    public ShareViewClick click;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments content stays null, and TextView shows null as empty text.
        if (getArguments() != null) {
            content = getArguments().getString("content");
        }
        View v = View.inflate(getActivity(), R.layout.kh_rob_money, null);
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout mLlRobCancel = v.findViewById(R.id.ll_rob_cancel);
        mTvRobContent = v.findViewById(R.id.tv_rob_content);
        ImageView mIvRobCopy = v.findViewById(R.id.iv_rob_copy);
        mTvRobContent.setText(content);
        mLlRobCancel.setOnClickListener(this);
        mIvRobCopy.setOnClickListener(this);
        mTvRobContent.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Called before dismiss(), so the host hears about the click while the dialog is still
        // attached; the value is the raw resource id of ll_rob_cancel, iv_rob_copy or
        // tv_rob_content.
        if (click != null) {
            click.shareClick(v.getId());
        }
        dismiss();
        switch (v.getId()) {
            case R.id.iv_rob_copy:
                SharedPreferences aliDate = mContext.getSharedPreferences("aliDate", Context.MODE_PRIVATE);
                String aliDates = aliDate.getString("aliDates", "");
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
                Date curDate = new Date(System.currentTimeMillis());
                String date = formatter.format(curDate);
                break;
            default:
                break;
        }
    }

    private void openAlipay() {
        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("rob", mTvRobContent.getText().toString());
        clipboardManager.setPrimaryClip(clipData);
        try {
            PackageManager packageManager = mContext.getApplicationContext().getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.eg.android.AlipayGphone");
            mContext.startActivity(intent);
            NToast.shortToast(mContext, "正在打开支付宝");
        } catch (Exception e) {
            NToast.shortToast(mContext, "未检测到支付宝客户端，正在打开下载页");
            String url = "https://ds.alipay.com/?from=mobileweb";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            mContext.startActivity(intent);
        }
    }

    /**
     * Implementations receive the clicked view's resource id, not a flag, and compare it with the
     * layout's ids.
     */
    public interface ShareViewClick {
        void shareClick(int isFlag);
    }
}
