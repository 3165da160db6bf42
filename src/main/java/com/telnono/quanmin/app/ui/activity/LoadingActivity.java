/*
 * Full-screen splash screen that opens HomeActivity and finishes itself about two seconds after it
 * appears. Along the way it logs manifest metadata and any VIEW link data, and starts an
 * asynchronous request whose response is saved through SetData. The request runs alongside the
 * timer, and navigation never waits for it. The one Handler holds every pending delayed post:
 * onStop clears them all and onRestart posts the same delay again, so leaving the screen early
 * pauses the countdown.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.AppChannelBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

public class LoadingActivity extends BaseActivity {

    /**
     * Shared by the posts in onCreate and onRestart, so the single
     * removeCallbacksAndMessages(null) in onStop cancels whichever one is still waiting.
     */
    private final Handler mHandler = new Handler();

    /**
     * Kept as a field so onRestart can post the same object each time instead of allocating a new
     * runnable.
     */
    private final Runnable mShowMainRunnable = new Runnable() {
        @Override
        public void run() {
            showMainActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_loading);
        setSwipeBackEnable(false);

        try {
            ApplicationInfo appInfo;
            // GET_META_DATA is needed for appInfo.metaData to be filled in. The values read from
            // it are only logged.
            appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String value = appInfo.metaData.getString("UMENG_APPKEY");
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");
            String jpushAppkey = appInfo.metaData.getString("JPUSH_APPKEY");
            String packageName = "com.douzhuan.yangsheng";
            Log.e("APP_INFO", " app key : " + value + "\n" + channel + "\n" + jpushAppkey + "\n" + packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 记录通过 VIEW 链接打开时携带的数据
        showFromMessage();
        // Asynchronous: its listener may run after the timer has already opened the home screen
        // and finished this activity.
        getAppChannel();

        SharedPreferences spf = getSharedPreferences("user_info", MODE_PRIVATE);
        // Defaults to true when the key was never written. Both branches below post the same 2000
        // ms delay, so the flag does not change the timing.
        boolean isShowGuid = spf.getBoolean("isShowGuide", true);
        if (isShowGuid) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMainActivity();
                }
            }, 2000);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMainActivity();
                }
            }, 2000);
        }

    }

    private void showMainActivity() {
        showMainActivity(null);
    }

    private void showMainActivity(Intent pushIntent) {

        HomeActivity.start(this, pushIntent);
        // Finishing removes the splash from the back stack, so Back from the home screen does not
        // return here.
        finish();
    }

    private void showFromMessage() {

        Intent intent = getIntent();
        String action = intent.getAction();

        // Only VIEW intents that carry a Uri are inspected, and every value is only written to the
        // debug log. For example, for a link whose query is newsId=7, newsId logs as 7; without
        // that parameter it logs null.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String scheme = uri.getScheme();
                String host = uri.getHost();
                String dataString = intent.getDataString();
                String newsId = uri.getQueryParameter("newsId");
                String path = uri.getPath();
                String path1 = uri.getEncodedPath();
                String queryString = uri.getQuery();

                Log.d("DeepLink", "scheme:" + scheme);
                Log.d("DeepLink", "host:" + host);
                Log.d("DeepLink", "dataString:" + dataString);
                Log.d("DeepLink", "newsId:" + newsId);
                Log.d("DeepLink", "path:" + path);
                Log.d("DeepLink", "path1:" + path1);
                Log.d("DeepLink", "queryString:" + queryString);

            }
        }
    }


    public void getAppChannel() {
        ServerControl sc = new ServerControl(1, TopAction.getMemberUrl() + "Policy/show");
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                // When the request did not succeed, nothing is written and earlier SetData values
                // stay in place.
                if (sr.isContinue) {
                    try {
                        SetData.setShareType("1");
                        SetData.setShareShowForm("1");
                        // Any exception here, including one from a missing nested object such as
                        // getBjTimeVideo() or getShowLoginType(), is caught below. Setters that
                        // ran before the failure keep their new values.
                        AppChannelBean appChannelBean = JSON.parseObject(sr.bodyData.toString(), AppChannelBean.class);
                        AppChannelBean.DataBean dataBean = appChannelBean.getData();
                        if (dataBean != null) {
                            // Appending "" turns each value into the String form that SetData
                            // receives.
                            SetData.setAppChannel(dataBean.getIsShow() + "");
                            SetData.setIsShowTask(dataBean.getIsShowTask() + "");
                            SetData.setNewsStyle(dataBean.getNewsStyle());
                            SetData.setBJVideoKey(dataBean.getBjTimeVideo().getKey());
                            SetData.setPhoneLogin(dataBean.getShowLoginType().getPhone() + "");
                            SetData.setWXLogin(dataBean.getShowLoginType().getWechat() + "");
                            SetData.setQQLogin(dataBean.getShowLoginType().getQq() + "");
                            SetData.setShareType(dataBean.getShareType() + "");
                            SetData.setShareShowForm(dataBean.getShareShowForm() + "");
                            SetData.setBaiduContent(dataBean.getBaiduContent() + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext, e);
                    }
                }
            }
        };
        sc.startVolley();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics library can time each visit to this
        // page.
        MobclickAgent.onPageStart("欢迎页");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back on the loading screen after leaving it: the wait for the home screen starts again.
        mHandler.postDelayed(mShowMainRunnable, 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("欢迎页");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null token removes every pending callback and message on this handler. This stops
        // the home screen from opening while the activity is in the background.
        mHandler.removeCallbacksAndMessages(null);
    }
}
