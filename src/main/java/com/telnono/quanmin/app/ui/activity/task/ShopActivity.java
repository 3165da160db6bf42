/*
 * Hosts the shop web page in a JavaScript-enabled WebView, with a title-bar back button that
 * closes the screen. The native callback is registered again on every onResume. Its only action,
 * "goDetails", opens ShopDetailsActivity with the URL the page supplies. Each time a page finishes
 * loading, two page functions are called through javascript: URLs. Analytics page tracking for
 * "商城" starts in onResume and ends in onPause, so the two always run as a pair.
 */
package com.telnono.quanmin.app.ui.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.JsHtmlUrl;
import com.telnono.quanmin.app.server.JsInterface;
import com.telnono.quanmin.app.server.SystemConfig;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.base.MyApplication;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

/**
 * @类名: ShopActivity
 * @描述: 商城
 */

public class ShopActivity extends BaseActivity implements View.OnClickListener {


    private ImageView mTitleLeft;
     WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        initFindView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the handler is set in onResume rather than onCreate, it is set again each time
        // the shop comes back to the foreground.
        new JsInterface(MyApplication.mApplication);
        JsInterface.setSignShare(new JsInterface.SignShareOnClient() {
            @Override
            public void shareData(String share,String shareType) {
                // For "goDetails", share holds a URL rather than JSON; it is passed as the "url"
                // extra, and other types are ignored.
                if (shareType.equals("goDetails")) {
                    Intent intent = new Intent(ShopActivity.this, ShopDetailsActivity.class);
                    intent.putExtra("url",share);
                    startActivity(intent);
                }
            }
        });
        MobclickAgent.onPageStart("商城");
    }

    private void initFindView() {
        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mTitleLeft = (ImageView) findViewById(R.id.title_left);
        mTitleLeft.setOnClickListener(this);
    }

    private void initData() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);//设置支持Javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The page's script reaches this object under the name "AndroidWebView".
        mWebView.addJavascriptInterface(new JsInterface(ShopActivity.this), "AndroidWebView");
        SystemConfig systemConfig = SystemConfig.getInstance();
        // The query string is appended directly to SHOP_URL, with user id, token, device id and
        // app id.
        mWebView.loadUrl(JsHtmlUrl.SHOP_URL + "uid=" + SetData.getUserID() + "&token=" + SetData.getToken() + "&device_id=" + systemConfig.getAppID() + "&type=" + "android&appId=" + systemConfig.appId);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // These calls run after every finished page load in this WebView, not only the
                // first, and they depend on the loaded page defining shareSignIn and signInDay.
                webView.loadUrl("javascript:shareSignIn()");
                webView.loadUrl("javascript:signInDay()");
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // The bar is hidden at 100 and not shown again here.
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
    public void onClick(View v) {
        // The base class handles the click first, and then title_left finishes the activity.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            default:
                break;
        }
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

    @Override
    public void onPause() {
        super.onPause();
        // This ends the "商城" page tracking that onResume started, keeping the two calls paired
        // across pause and resume.
        MobclickAgent.onPageEnd("商城");
    }


}
