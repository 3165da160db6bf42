/*
 * Help and feedback page shown in a Tencent smtt WebView. onCreate binds the views and loads the
 * help page with user id, token and app identifiers, and a progress bar tracks the load. While the
 * screen is in front, the static JsInterface listener set in onResume turns a "helpFeedNew"
 * message into a CustomerServiceActivity launch that carries the message content as its "url"
 * extra. onDestroy blanks, detaches and destroys the WebView.
 */
package com.telnono.quanmin.app.ui.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.JsHtmlUrl;
import com.telnono.quanmin.app.server.JsInterface;
import com.telnono.quanmin.app.server.SystemConfig;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.base.MyApplication;
import com.telnono.quanmin.app.utils.SetData;

/**
 * 帮助反馈
 */
public class HelpFeedBackActivity extends BaseActivity {
    WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpfeedbace_activity);
        setTitle("帮助反馈");
        initFindView();
        initData();
        // Built with the application context and not stored; the bridge the page uses is the one
        // added in initData.
        JsInterface jsInterface = new JsInterface(MyApplication.mApplication);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on each return: a page opened from here sets the bridge's listener to its own.
        JsInterface.setSignShare(new JsInterface.SignShareOnClient() {

            @Override
            public void shareData(String content, String type) {
                // Only "helpFeedNew" is handled and any other type is ignored; a null content
                // skips the launch.
                if (type.equals("helpFeedNew")) {
                    if (null != content) {
                        Intent intent = new Intent(mContext, CustomerServiceActivity.class);
                        intent.putExtra("url", content);
                        startActivity(intent);
                    }

                }
            }

        });
    }

    public void initFindView() {
        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    public void fClick(int id) {
        // No handling of its own, so every id goes to BaseActivity.
        super.fClick(id);
    }

    private void initData() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Page scripts reach native code through the object named "AndroidWebView". initFindView
        // must already have run so that mWebView is set.
        mWebView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
        SystemConfig sc = SystemConfig.getInstance();
        // Parameters are appended directly to HELP_URL, in the same order as on the other web
        // screens.
        mWebView.loadUrl(JsHtmlUrl.HELP_URL + "uid=" + SetData.getUserID() +
                "&token=" + SetData.getToken() + "&device_id=" + sc.getAppID() + "&type=android&appId=" + sc.appId);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Hidden at 100; other values update and redraw the bar.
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
            // Blank content replaces the loaded page before its history is cleared.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            // Removed from its parent first, then destroyed and nulled, so this block runs only
            // once.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
