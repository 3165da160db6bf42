/*
 * Shows an ad landing page in a WebView with a progress bar. onCreate inflates the layout, reads
 * the "LOAD_URL" extra into url, sets the bar's maximum to 100 and then calls initWebView.
 * initWebView configures the settings and clients, then loads url at once. The chrome client
 * passes load progress to the bar; the web view client shows the bar when a page starts and hides
 * it when a page finishes. url and mProgress must be assigned before initWebView runs, because it
 * loads url immediately and its callbacks use mProgress. onDestroy releases the WebView.
 */
package com.talnobex.talnobex_allmobads_sdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class WmAdActivity extends AppCompatActivity{
    private WebView mWebView;
    private String url;
    private ProgressBar mProgress;
    private ImageView iv;


    private void initWebView(){
        WebSettings webSettings=mWebView.getSettings();
        // Images load automatically only on API 19 and above; on older versions automatic image
        // loading is switched off.
        if (Build.VERSION.SDK_INT>=19){
            webSettings.setLoadsImagesAutomatically(true);
        }else{
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress arrives in the 0 to 100 range, matching the maximum set in onCreate, so
                // it can be passed through unchanged.
                mProgress.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                // Whatever size is requested, the quota is set to 1024*1024*16 = 16,777,216 bytes
                // (16 MiB).
                quotaUpdater.updateQuota(1024*1024*16);
            }
        });
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // Authentication challenges are cancelled, so pages that ask for HTTP credentials
                // never receive any.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hiding the bar here pairs with showing it in onPageStarted, so it is visible
                // only while a page loads.
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load every navigated URL itself instead of
                // handing it to another app.
                return false;
            }
        });
        mWebView.loadUrl(url);
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);
        mWebView=findViewById(R.id.act_wmad_web);
        Intent intent=getIntent();
        // url is null if the extra is missing; initWebView still passes it to loadUrl.
        url=intent.getStringExtra("LOAD_URL");
        mProgress=findViewById(R.id.act_wmad_pro);
        // Must run before initWebView, whose progress callback writes into this bar.
        mProgress.setMax(100);
        initWebView();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Destroyed after super.onDestroy; the view must not be used after this call.
        mWebView.destroy();
    }
}
