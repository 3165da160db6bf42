/*
 * Settings screen that shows the cache size, whether notifications are enabled and, when a user ID
 * is stored, a logout entry. Clicks can clear the cache after a confirmation dialog, open the
 * system app-details page, open the about screen or log out. Logout runs outLogin either directly
 * or, when the app channel is not "0", through a confirmation dialog fragment. The RxBus
 * subscription made in onCreate handles the string "dialogSureExitLogin" by the same path.
 * outLogin calls the logout endpoint; on success it wipes local user data and the database, posts
 * two bus events and finishes, and onDestroy releases the subscription.
 */
package com.telnono.quanmin.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.ui.widget.dialog.IsnoExitFragmentDialog;
import com.telnono.quanmin.app.utils.DataCleanManager;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.UserLoginOut;
import com.umeng.analytics.MobclickAgent;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 设置
 */
public class SetActivity extends BaseActivity {

    /**
     * Label showing the cache size; its text "0B" is what onClick reads as "nothing to clear".
     */
    private TextView mCleanCache;
    /**
     * Size string from DataCleanManager; stays null if that call throws, so the label keeps its
     * layout text.
     */
    private String totalCacheSize;
    private RelativeLayout mNotification;
    private ImageView mIvOpenNotification;
    private TextView mTvOpenNotification;
    /**
     * Kept so onDestroy can unsubscribe; it is the only bus subscription this screen holds.
     */
    private Subscription subscription;
    private TextView mExitTv;
    private RelativeLayout mAcSetClean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_set_activity);
        setTitle("设置");

        // Receives every String posted on the bus; only "dialogSureExitLogin" triggers anything,
        // and other strings are ignored.
        subscription = RxBus.getDefault().toObservable(String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String phone) {
                        if (phone.equals("dialogSureExitLogin")) {
                            // The login check is repeated here, so a confirmation that arrives
                            // without a stored user ID only shows a toast and sends no request.
                            if (!TextUtils.isEmpty(SetData.getUserID())) {
                                // The loading dialog is shown before the request; outLogin's
                                // listener dismisses it whether the request succeeds or fails.
                                LoadDialog.show(mContext, "正在退出登录");
                                outLogin();
                            } else {
                                NToast.shortToast(mContext, "暂未登录");
                            }
                        }
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {
        super.initView();

        mExitTv = findViewById(R.id.user_unlogin);
        mAcSetClean = findViewById(R.id.ac_set_clean);
        mCleanCache = findViewById(R.id.clean_cache);
        mNotification = findViewById(R.id.systematic_notification);
        mIvOpenNotification = findViewById(R.id.iv_open_notification);
        mTvOpenNotification = findViewById(R.id.tv_open_notification);
        findViewById(R.id.check_version).setOnClickListener(this);
        findViewById(R.id.about_us).setOnClickListener(this);
        mNotification.setOnClickListener(this);
        mExitTv.setOnClickListener(this);
        mAcSetClean.setOnClickListener(this);

        // The logout entry is visible only while a non-empty user ID is stored.
        if (!TextUtils.isEmpty(SetData.getUserID())) {
            mExitTv.setVisibility(View.VISIBLE);
        } else {
            mExitTv.setVisibility(View.GONE);
        }
        // A failure to measure the cache is only printed; the label then keeps its layout text.
        try {
            totalCacheSize = DataCleanManager.getTotalCacheSize(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Notification state is read each time this runs; the label is visible only when
        // notifications are enabled for the app.
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mContext);
        boolean areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
        if (areNotificationsEnabled) {
            mTvOpenNotification.setVisibility(View.VISIBLE);
        } else {
            mTvOpenNotification.setVisibility(View.GONE);
        }

        // "0.0Byte" is rewritten to "0B" so the check in onClick matches; for example "0.0Byte"
        // becomes "0B" and a later click only toasts that there is no cache. Any other size is
        // shown as returned.
        if (!TextUtils.isEmpty(totalCacheSize)) {
            if (totalCacheSize.equals("0.0Byte")) {
                mCleanCache.setText("0B");
            } else {
                mCleanCache.setText(totalCacheSize);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ac_set_clean:
                // A label of exactly "0B" skips the dialog; any other text, including the layout
                // default, asks for confirmation.
                if (mCleanCache.getText().equals("0B")) {
                    NToast.shortToast(mContext, "当前无缓存");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("确定要删除所有缓存吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The cache is cleared, the success toast is shown, and the size is
                            // then measured again with the same "0B" rewrite as initView, so a
                            // fully emptied cache disables the next prompt.
                            DataCleanManager.clearAllCache(mContext);
                            NToast.shortToast(mContext, "清除成功");
                            try {
                                String totalCacheSize = DataCleanManager.getTotalCacheSize(mContext);
                                if (!TextUtils.isEmpty(totalCacheSize)) {
                                    if (totalCacheSize.equals("0.0Byte")) {
                                        mCleanCache.setText("0B");
                                    } else {
                                        mCleanCache.setText(totalCacheSize);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The cancel button adds no action; the dialog just closes.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
                break;
            case R.id.systematic_notification:
                // Opens the system app-details page for this package, where the user can change
                // notification settings; the action string is the one defined as
                // Settings.ACTION_APPLICATION_DETAILS_SETTINGS.
                Intent mIntent = new Intent();
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                mIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(mIntent);
                break;
            case R.id.about_us:
                startActivity(AboutActivity.class);
                break;
            case R.id.user_unlogin:
                // Any channel other than "0" shows the confirmation fragment instead of logging
                // out at once; channel "0" logs out immediately with the same login check as the
                // bus handler.
                if (!SetData.getAppChannel().equals("0")) {
                    IsnoExitFragmentDialog.newInstance().show(getFragmentManager(), "IsNoExitDialog");
                } else {
                    if (!TextUtils.isEmpty(SetData.getUserID())) {
                        LoadDialog.show(mContext, "正在退出登录");
                        outLogin();
                    } else {
                        NToast.shortToast(mContext, "暂未登录");
                    }
                }

                break;
        }
    }

    //退出登录
    public void outLogin() {
        // Builds the logout request against the member base URL plus "passport/logout";
        // serverFinish runs once the request completes.
        ServerControl sc = new ServerControl(1, TopAction.getMemberUrl() + "passport/logout");
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                LoadDialog.dismiss(mContext);
                // On success the steps run in order: clear user data, delete the database, post
                // "edLogin" and "exitDialog", finish. If one throws, the later steps are skipped,
                // the error goes to analytics and the screen stays open.
                if (sr.isContinue) {
                    try {
                        //清除数据
                        UserLoginOut.getInstance().CleanData();
                        FunctionManage.deleteDb(mContext);

                        RxBus.getDefault().post("edLogin");
                        RxBus.getDefault().post("exitDialog");
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext, e);
                    }
                } else {
                    // On failure only a toast is shown; local user data is left as it was.
                    NToast.shortToast(mContext, "退出登录失败，请稍后重试");
                }
            }
        };
        sc.startVolley();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the bus from calling into this activity after it is destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
