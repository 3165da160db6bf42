/*
 * Shows the share-strategy web page in a JavaScript-enabled WebView that talks to native code
 * through the "AndroidWebView" bridge. Its only native action is "backNews": the page closes this
 * activity and, when a user id is stored, posts "showShareStrategy" on the RxBus so other screens
 * can react.
 */
package com.telnono.quanmin.app.ui.activity.task;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.JsHtmlUrl;
import com.telnono.quanmin.app.server.JsInterface;
import com.telnono.quanmin.app.server.SystemConfig;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.base.MyApplication;
import com.telnono.quanmin.app.utils.SetData;

/**
 * 分享赚钱攻略界面
 */

public class ShareStrategyActivity extends BaseActivity implements View.OnClickListener {
    WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foun_sign);
        setTitle("分享攻略");
        // initData both binds the views and loads the page, so it has to run after setContentView.
        initData();
        new JsInterface(MyApplication.mApplication);
        JsInterface.setSignShare(new JsInterface.SignShareOnClient() {
            @Override
            public void shareData(String share, String shareType) {
                // shareType must be non-null, and other values are ignored.
                if (shareType.equals("backNews")) {
                    // finish only schedules the close, so the RxBus post below still runs in this
                    // same call.
                    finish();
                    // The event is posted only when a user id is stored, so a logged-out user
                    // causes no "showShareStrategy" post.
                    if (!TextUtils.isEmpty(SetData.getUserID())) {
                        RxBus.getDefault().post("showShareStrategy");
                    }
                }
            }
        });
    }

    private void initData() {
        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);//设置支持Javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The page's script reaches this object under the name "AndroidWebView".
        mWebView.addJavascriptInterface(new JsInterface(ShareStrategyActivity.this), "AndroidWebView");
        SystemConfig systemConfig = SystemConfig.getInstance();
        // The query string is appended directly to SHARE_QUICKLY, with user id, token, device id
        // and app id.
        mWebView.loadUrl(JsHtmlUrl.SHARE_QUICKLY + "uid=" + SetData.getUserID() + "&token=" + SetData.getToken() + "&device_id=" + systemConfig.getAppID() + "&type=" + "android&appId=" + systemConfig.appId);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // The bar is hidden at 100 and not made visible again here.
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
    }
}
