/*
 * Shows one fixed channel page in a Tencent smtt WebView and sends every link the page navigates
 * to into ArticleWebActivity. The page loads 300 ms after loadData. The loading animation hides
 * when progress reaches 100. A main-frame load error swaps the WebView for an empty view, and
 * tapping that view retries the load. onDestroyView clears pending posts and destroys the WebView.
 */
package com.telnono.quanmin.app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.ArticleWebActivity;
import com.telnono.quanmin.app.ui.base.LazyLoadFragment;

public class VideoWebFragment extends LazyLoadFragment implements View.OnClickListener{

    private WebView mWebView;
    private ScrollView mSrNoEmptyView;
    /**
     * Loaded on the first show and on every retry from the empty view.
     */
    private String mChannelUrl = "https://cpu.baidu.com/1033/db657133?scid=12905";//视频综合频道地址
    private ListLoadFragment mLoadLayout;             //加载动画
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.video_web_fragment,container,false);
        initView(v);
        initEvent();

        return v;
    }

    private void initEvent() {

       mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only full progress hides the loader. Since every navigation is redirected
                // elsewhere, this fires for the channel page itself.
                if (newProgress == 100) {
                    mLoadLayout.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
                // This older error callback reports only main-page failures, so it swaps in the
                // empty view with no frame check.
                super.onReceivedError(view, errorCode, description, failingUrl);
                mSrNoEmptyView.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Errors from subresources such as images or scripts are ignored, so one failing
                // resource doesn't hide an otherwise loaded page.
                if (webResourceRequest == null || !webResourceRequest.isForMainFrame()) {
                    return;
                }
                mSrNoEmptyView.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                    // Every URL the page tries to open goes to ArticleWebActivity under "webUrl".
                    // Returning true keeps this WebView on the channel page.
                    Intent intent = new Intent(getActivity(),ArticleWebActivity.class);
                    intent.putExtra("webUrl",s);
                    startActivity(intent);
                return true;
            }
        });
    }

    private void initView(View v) {
        mSrNoEmptyView = v.findViewById(R.id.sr_no_emptyview);
        mSrNoEmptyView.setOnClickListener(this);
        v.findViewById(R.id.tv_no_net_work).setOnClickListener(this);
        v.findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        mLoadLayout = (ListLoadFragment) getChildFragmentManager().findFragmentById(R.id.fra_list_load);
        mWebView = (WebView) v.findViewById(R.id.video_list_web);
        // The loader stays visible until onProgressChanged reports 100.
        mLoadLayout.setVisibility(View.VISIBLE);
        //开启JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setCacheMode(-1); //默认缓存模式
        mWebView.getSettings().setDomStorageEnabled(true);

    }

    @Override
    protected void loadData() {
        // The load is delayed 300 ms after the lazy-load trigger.
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                mWebView.loadUrl(mChannelUrl);


            }
        }, 300);

    }

    @Override
    public void onDestroyView() {
        // Pending posts are removed first, so the delayed loadUrl cannot run on a destroyed
        // WebView.
        handler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_no_emptyview:
                // Restores the WebView hidden by the error handler and reloads the channel page
                // with the loader shown.
                mSrNoEmptyView.setVisibility(View.GONE);
                mLoadLayout.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.VISIBLE);
                mWebView.loadUrl(mChannelUrl);
                break;
            case R.id.tv_no_net_work:
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
