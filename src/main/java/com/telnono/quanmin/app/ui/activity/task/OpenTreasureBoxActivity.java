/*
 * Hosts the treasure-box web page in a JavaScript-enabled WebView, with user id, token, device id
 * and app id passed in the query string. The page calls back into native code through the object
 * exposed as "AndroidWebView" and the callback registered with JsInterface.setSignShare. That
 * callback picks an action by the shareType string: a web share, opening the invitation screen, or
 * only logging that a chest was opened. The share SDK gets activity results forwarded to it and is
 * released when the activity is destroyed.
 */
package com.telnono.quanmin.app.ui.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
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

/*
开宝箱
 */

public class OpenTreasureBoxActivity extends BaseActivity implements View.OnClickListener{
    WebView mWebView;
    private ProgressBar mProgressBar;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        setTitle("开宝箱");
        // The WebView is looked up first, because initData configures it and starts loading the
        // page.
        initFindView();
        initData();

        new JsInterface(MyApplication.mApplication);
        // This is the native side of the page's calls, and it chooses a branch by shareType.
        // shareType must be non-null because equals is called on it, and any value other than the
        // three handled ones is ignored.
        JsInterface.setSignShare(new JsInterface.SignShareOnClient() {
            @Override
            public void shareData(String share, String shareType) {
                if (shareType.equals("sharePass")) {
                    // The share JSON becomes a ShareBean, and the loading dialog is shown before
                    // getShareUrl runs with the "web" share type and the bean's tid.
                    ShareBean shareBean = JSON.parseObject(share, ShareBean.class);
                    LoadDialog.show(mContext);
                    FunctionManage.getShareUrl(mContext, getFragmentManager(), shareBean, "web", shareBean.getTid());
                } else if (shareType.equals("toInviteFriends")){
                    startActivity(new Intent(mContext, InvitationFriendsNewActivity.class));
                    MobclickAgent.onEvent(mContext,"Invite_friends", SetData.getUserID());
                }else if (shareType.equals("openTreasure")) {
                    MobclickAgent.onEvent(mContext,"Open_treasure_chest", SetData.getUserID());
                }


            }



        });
    }

    private void initFindView() {
        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

    }

    private void initData() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);//设置支持Javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The page reaches this bridge object under the name "AndroidWebView", so the page's
        // script and this name must match.
        mWebView.addJavascriptInterface(new JsInterface(OpenTreasureBoxActivity.this), "AndroidWebView");
        SystemConfig systemConfig = SystemConfig.getInstance();
        // The query string is appended directly to TREASUREBOX_URL with no separator added here,
        // and it carries the user id, token, device id and app id.
        mWebView.loadUrl(JsHtmlUrl.TREASUREBOX_URL + "uid=" + SetData.getUserID() + "&token=" + SetData.getToken() + "&device_id=" + systemConfig.getAppID() + "&type=" + "android&appId="+systemConfig.appId);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                mProgressBar.setProgress(i);
                if (i == 100)
                    mProgressBar.setVisibility(View.GONE);
                else {
                    mProgressBar.setProgress(i);
                    mProgressBar.postInvalidate();
                }
                super.onProgressChanged(webView, i);
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView's child views are removed before destroy releases it.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        // The share SDK's handle for this activity is released so it does not outlive the screen.
        UMShareAPI.get(this).release();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from screens launched by the share SDK are passed back to it so it can finish
        // the share.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
