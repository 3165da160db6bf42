/*
 * Shows a web page in an embedded X5 WebView, using the URL and optional script URL passed in the
 * starting intent. Once loading reaches 100 percent the loading overlay is hidden, and when the
 * main page fails the WebView is swapped for a retry view. After each page finishes, its title
 * becomes the screen title and the optional script is added to the page as a script element. Back
 * presses and the title bar's left button step back through the WebView history before closing the
 * screen.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.fragment.ListLoadFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

/**
 * 文章显示的界面
 */
public class ArticleWebActivity extends BaseActivity
    implements View.OnClickListener {

  /**
   * Set up in onCreate and configured in initData; onDestroy destroys it.
   */
  WebView mWebView;
  private ScrollView mSrNoEmptyView;
  /**
   * The URL from the "webUrl" extra; a retry tap reloads it from here.
   */
  private String webUrl;
  private ListLoadFragment mLoadLayout;
  /**
   * The script URL from the "webJs" extra, injected after every finished page when it is
   * non-empty.
   */
  private String webJs;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFormat(PixelFormat.TRANSLUCENT);
    setContentView(R.layout.activity_article_web);

    mWebView = (WebView) findViewById(R.id.webview);
    mSrNoEmptyView = (ScrollView) findViewById(R.id.sr_no_emptyview);
    findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
    findViewById(R.id.tv_no_net_work).setOnClickListener(this);
    mLoadLayout = (ListLoadFragment) getSupportFragmentManager().findFragmentById(R.id.fra_list_load);
    mSrNoEmptyView.setOnClickListener(this);
    Intent intent = getIntent();
    if (intent != null) {
      webUrl = intent.getStringExtra("webUrl");
      webJs = intent.getStringExtra("webJs");

      // Without a URL, initData never runs, so the WebView stays unconfigured and nothing loads.
      if (webUrl != null) {
        initData(webUrl);
      }
    }
  }

  private void initData(String webUrl) {
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.getSettings().setAppCacheEnabled(true);
    mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    mWebView.getSettings().setDomStorageEnabled(true);
    mWebView.loadUrl(webUrl);
    mWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
          // A Handler built here posts to this thread's looper, so the overlay is hidden 200 ms
          // after loading reaches 100 percent.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              mLoadLayout.setVisibility(View.GONE);
            }
          }, 200);
        }
        super.onProgressChanged(view, newProgress);
      }
    });

    mWebView.setWebViewClient(new WebViewClient() {

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Both error overloads swap in the empty view for a main-frame failure, so the old and
        // the new callback paths behave the same.
        mSrNoEmptyView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
      }

      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request != null && request.isForMainFrame()) {
          mSrNoEmptyView.setVisibility(View.VISIBLE);
          mWebView.setVisibility(View.GONE);
        }
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Every link is loaded in this same WebView rather than handed to another app, so it joins
        // the history that the back key walks.
        mWebView.loadUrl(url);
        return true;
      }

      @Override
      public void onPageFinished(WebView webView, String s) {
        String title = webView.getTitle();
        if (!TextUtils.isEmpty(title)) {
          setTitle(title);
        }
        webView.loadUrl("javascript:vjs-big-play-button needsclick");
        // 向页面注入外部脚本
        if (webJs != null && !TextUtils.isEmpty(webJs)) {
          // The script URL is escaped before it goes into the JavaScript source, so characters in
          // it cannot end the string literal.
          String s1 = "var script = document.createElement('script');"
              + "script.src = " + toJsString(webJs) + ";"
              + "document.body.appendChild(script);";
          String s2 = "javascript:" + s1;
          mWebView.loadUrl(s2);
        }
      }
    });
  }

  private static String toJsString(String value) {
    StringBuilder sb = new StringBuilder(value.length() + 2);
    sb.append('"');
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
          || c == '.' || c == '/' || c == ':' || c == '_' || c == '-') {
        sb.append(c);
      } else {
        sb.append(String.format(Locale.US, "\\u%04x", (int) c));
      }
    }
    sb.append('"');
    return sb.toString();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean temp;
    // Back goes one step back in the WebView history while there is any; only at the first page
    // does the activity handle the key itself.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
      mWebView.goBack();
      temp = true;
    } else {
      temp = super.onKeyDown(keyCode, event);
    }
    return temp;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // Retry: hides the error view, shows the loading overlay again and reloads the starting URL.
      case R.id.ll_no_emptyview: {
        mSrNoEmptyView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.VISIBLE);
        if (webUrl != null) {
          mWebView.loadUrl(webUrl);
        }
        break;
      }
      case R.id.tv_no_net_work: {
        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        break;
      }
    }
  }

  @Override
  public void fClick(int id) {
    switch (id) {
      // The title bar's back button follows the same history rule as the back key, but also hides
      // the soft keyboard before closing.
      case R.id.title_left:
        if (mWebView.canGoBack()) {
          mWebView.goBack();
        } else {
          hideSoftInputFromWindow();
          finish();
        }
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The page name here must match the one passed in onPause, so each start and end pair up.
    MobclickAgent.onPageStart("网页详情");
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("网页详情");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Called after super.onDestroy, which releases the WebView's resources once the screen is
    // gone.
    mWebView.destroy();
  }
}
