/*
 * Presents an available app update. The update bean from the arguments fills the version label and
 * the list of change descriptions, and its force flag decides whether the dialog can be closed.
 * The experience button checks storage permissions and the network, then hands the download URL to
 * UpdateService and dismisses. isDownLoad links onClick to onDismiss: "dismissCheckDialog" is
 * posted on RxBus only when the dialog closes without a download having been started.
 */
package com.telnono.quanmin.app.ui.widget.dialog;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.bean.AppUpdateBean;
import com.telnono.quanmin.app.ui.adapter.AppUpdateDescAdapter;
import com.telnono.quanmin.app.ui.base.BaseFragmentDialog;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.utils.NetWorkUtils;
import com.telnono.quanmin.app.utils.update.UpdateService;

import java.util.Objects;

/**
 * 检查到新版本时的弹框
 */
public class CheckVersionDialog extends BaseFragmentDialog implements View.OnClickListener {


    /**
     * Set only when the argument bean is non-null; onClick checks it for null before reading the
     * URL.
     */
    private AppUpdateBean.DataBean updateBeanData;
    /**
     * Stays false on every path except a successful hand-off to UpdateService, including the
     * missing-URL path.
     */
    private boolean isDownLoad;//是否开始下载了
    private AppUpdateBean appUpdateBean;

    public static CheckVersionDialog newInstance(AppUpdateBean appUpdateBean) {
        CheckVersionDialog checkVersionDialog = new CheckVersionDialog();
        Bundle args = new Bundle();
        args.putSerializable("appUpdateBean", appUpdateBean);
        checkVersionDialog.setArguments(args);
        return checkVersionDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.new_version_dialog, null);
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView mLvAppUpDesc = (ListView) v.findViewById(R.id.lv_app_updesc);
        TextView mTvAppVersion = (TextView) v.findViewById(R.id.tv_app_version);
        Button mBtExperience = (Button) v.findViewById(R.id.bt_experience);
        ImageView mIvNewVersionClose = (ImageView) v.findViewById(R.id.iv_new_version_close);
        mIvNewVersionClose.setOnClickListener(this);
        mBtExperience.setOnClickListener(this);
        if (getArguments() != null) {
            appUpdateBean = (AppUpdateBean) getArguments().getSerializable("appUpdateBean");
            if (appUpdateBean != null) {
                updateBeanData = appUpdateBean.getData();
                // The description list from the update data feeds the adapter, and the version
                // label is prefixed with "v".
                mLvAppUpDesc.setAdapter(new AppUpdateDescAdapter(mContext, updateBeanData.getDesc()));
                mTvAppVersion.setText("v" + updateBeanData.getAppVersion());
                if (updateBeanData.getIsForceUpdate().equals("1")) {
                    //状态为1时强制升级，不能关闭弹框
                    mIvNewVersionClose.setVisibility(View.GONE);
                    // Together with the hidden close icon, this blocks the back key and outside
                    // taps. The dialog can then only close through the experience button, by
                    // starting a download or finding no URL.
                    setCancelable(false);
                } else {
                    mIvNewVersionClose.setVisibility(View.VISIBLE);
                    setCancelable(true);
                }
            }

        }
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bt_experience:
                // If either storage permission is missing, both are requested with code 1001 and
                // the dialog stays open. This dialog does not retry the download by itself once
                // permission is granted.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                } else {
                    //网络判断
                    if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                        NToast.shortToast(mContext, "当前无网络连接");
                        // Returns without dismissing, so the dialog stays open and isDownLoad
                        // keeps its value.
                        return;
                    }
                    if (updateBeanData != null && !TextUtils.isEmpty(updateBeanData.getUrl())) {
                        // Downloads into the "update/flag" store directory with both notification
                        // flags set to -1.
                        UpdateService.Builder.create(updateBeanData.getUrl()).setStoreDir("update/flag")
                                .setDownloadSuccessNotificationFlag(-1).setDownloadErrorNotificationFlag(-1)
                                .build(getActivity());
                        NToast.shortToast(mContext, "开始下载");
                        isDownLoad = true;
                    } else {
                        NToast.shortToast(mContext, "未获取到下载链接");
                    }
                    // Runs after both the start and the missing-URL outcomes. Only in the start
                    // case is isDownLoad true, so the missing-URL case still posts the RxBus
                    // event.
                    dismiss();
                }
                break;
            case R.id.iv_new_version_close:
                dismiss();
                break;
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Example: tapping close, or finding no URL, leaves isDownLoad false and posts the event;
        // starting a download sets it true and posts nothing.
        if (!isDownLoad) {
            RxBus.getDefault().post("dismissCheckDialog");
        }
    }

}
