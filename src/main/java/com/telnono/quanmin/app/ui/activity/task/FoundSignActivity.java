/*
 * Check-in screen that hosts the sign-in web page in a Tencent smtt WebView and routes the page's
 * bridge messages to native actions. onCreate sets the title, and initData enables JavaScript,
 * adds the "AndroidWebView" bridge, loads the page with the user's id, token and app identifiers,
 * and wires the progress bar. Each onResume re-registers the static JsInterface share listener, so
 * this screen takes bridge messages back after returning from screens that replace it, such as the
 * lottery screen. onDestroy blanks and detaches the WebView before destroying it, then releases
 * the share SDK.
 */
package com.telnono.quanmin.app.ui.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.JsHtmlUrl;
import com.telnono.quanmin.app.server.JsInterface;
import com.telnono.quanmin.app.server.SystemConfig;
import com.telnono.quanmin.app.server.bean.ShareBean;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.base.MyApplication;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

/**
 * 签到
 */
public class FoundSignActivity extends BaseActivity implements View.OnClickListener {
    WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foun_sign);
        setTitle("签到");
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This JsInterface is built with the application context and not kept; the listener is
        // registered on the class itself.
        JsInterface jsInterface = new JsInterface(MyApplication.mApplication);
        JsInterface.setSignShare(new JsInterface.SignShareOnClient() {

            @Override
            public void shareData(String content, String type) {
                // "signIn" logs an event, "sharePass" shows a loading dialog and starts a share,
                // and the three "to..." types open other screens. Unknown types match no case and
                // have no effect.
                switch (type) {
                    case "signIn":
                        MobclickAgent.onEvent(mContext, "Sign_in", SetData.getUserID());
                        break;
                    case "sharePass":
                        // content is read as JSON only for "sharePass", and the parsed bean
                        // supplies both the share data and its tid.
                        ShareBean shareBean = JSON.parseObject(content, ShareBean.class);
                        LoadDialog.show(mContext);
                        FunctionManage.getShareUrl(mContext, getFragmentManager(), shareBean, "web", shareBean.getTid());
                        break;
                    case "toEarnMoney":
                        // "toEarnMoney" leads to the help and feedback screen.
                        startActivity(new Intent(mContext, HelpFeedBackActivity.class));
                        break;
                    case "toInviteFriends":
                        startActivity(new Intent(mContext, InvitationFriendsNewActivity.class));
                        // Opening invite friends records two events, "banner" and
                        // "Invite_friends", both tagged with the user id.
                        MobclickAgent.onEvent(mContext, "banner", SetData.getUserID());
                        MobclickAgent.onEvent(mContext, "Invite_friends", SetData.getUserID());
                        break;
                    case "toLottery":
                        // The lottery screen installs its own listener when created, which is why
                        // onResume here sets this one again.
                        startActivity(new Intent(mContext, EveryDayLotteryActivity.class));
                        break;
                }
            }

        });
    }

    private void initData() {
        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
        SystemConfig sc = SystemConfig.getInstance();
        // Same query layout as the other web screens: uid, token, device_id, type=android and
        // appId, appended straight onto SIGN_URL.
        mWebView.loadUrl(JsHtmlUrl.SIGN_URL + "uid=" + SetData.getUserID() +
                "&token=" + SetData.getToken() + "&device_id=" + sc.getAppID() + "&type=android&appId=" + sc.appId);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Hidden on reaching 100; lower values update and redraw the bar.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setProgress(newProgress);
                    mProgressBar.postInvalidate();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }


    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Loading empty content first replaces the current page before history is cleared and
            // the view is destroyed.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            // The view is detached from its parent before destroy(), so the destroyed view is no
            // longer in the layout. Nulling mWebView afterwards makes any second pass skip this
            // block.
            mWebView.destroy();
            mWebView = null;
        }
        // The share SDK is released after the WebView teardown and before super.onDestroy.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards share-app results to the Umeng share SDK.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
