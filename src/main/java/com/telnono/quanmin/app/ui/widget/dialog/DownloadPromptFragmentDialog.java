/*
 * Tells the user to tap download and then install, and to stay on the current screen until
 * installation finishes. It then starts the download when the button is tapped. The factory stores
 * the download address and app name as arguments, onCreateView copies them into fields, and
 * onClick passes both to UpdateService. When the device's accessibility setting is on, the app
 * name is also passed to MyAccessibilityService.addInstalledWhitelList.
 */
package com.telnono.quanmin.app.ui.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.MyAccessibilityService;
import com.telnono.quanmin.app.ui.base.BaseFragmentDialog;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.utils.DeviceUtil;
import com.telnono.quanmin.app.utils.update.UpdateService;

import java.util.Objects;

/**
 * 下载前的提示弹框
 */
public class DownloadPromptFragmentDialog extends BaseFragmentDialog implements View.OnClickListener {

    /**
     * Read once in onCreateView. If it is null or empty, the button only shows the no-link toast.
     */
    private String address_down;
    private String appName;

    public static DownloadPromptFragmentDialog newInstance(String address_down, String title) {
        DownloadPromptFragmentDialog f = new DownloadPromptFragmentDialog();
        Bundle args = new Bundle();
        args.putString("address_down", address_down);
        args.putString("appName", title);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.kh_down_load_attention, null);
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getArguments() != null) {
            address_down = getArguments().getString("address_down");
            appName = getArguments().getString("appName");
        }
        //找到id
        TextView mTvDownAttenTion = (TextView) v.findViewById(R.id.tv_down_attention);
        //设置提示文字，部分文字标红
        mTvDownAttenTion.setText(Html.fromHtml("点击“下载”，然后点击“安装”。为保证任务有效，在安装完成前，请勿退出<font color='#e53836'>当前界面</big></font>。"));
        v.findViewById(R.id.bt_know).setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_know:
                try {
                    // Dismisses before the download setup, so the dialog closes even if a later
                    // step throws. Any exception is caught and only printed, which can leave the
                    // user with no toast.
                    dismiss();
                    if (!TextUtils.isEmpty(address_down)) {
                        // Uses the same "update/flag" store directory and -1 notification flags as
                        // the version dialog, but also passes the app name.
                        UpdateService.Builder.create(address_down, appName).setStoreDir("update/flag")
                                .setDownloadSuccessNotificationFlag(-1).setDownloadErrorNotificationFlag(-1)
                                .build(mContext);
                        NToast.shortToast(mContext, "开始下载");
                        // The name is registered only when the accessibility setting is on, and
                        // only after the download has been handed to UpdateService.
                        if (DeviceUtil.isAccessibilitySettingsOn(mContext)) {
                            MyAccessibilityService.addInstalledWhitelList(appName);
                        }
                    } else {
                        NToast.shortToast(mContext, "未获取到下载链接");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
