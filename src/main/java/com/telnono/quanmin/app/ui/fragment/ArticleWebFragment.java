/*
 * Shows a channel's web page in an embedded web view and hands every link followed inside it to a
 * separate activity. onCreateView reads the url and script arguments, sets up the web view and
 * loads the page only if loadData has already run. loadData sets a flag and loads at once if the
 * view exists, so whichever of the two comes last starts the page. loadPage needs both the view
 * and the url. onDestroyView destroys the view and clears the field, so a loadData that comes
 * before a new view only sets the flag.
 */
package com.telnono.quanmin.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.ArticleWebActivity;
import com.telnono.quanmin.app.ui.base.LazyLoadFragment;

/**
 * A home channel that is a web page (the channel has a url): arguments "channelUrl" and
 * "webJs" as ArticleFragment sets them. The page loads when the tab is first shown; every link
 * opens in ArticleWebActivity ("webUrl"), which also gets the channel's script ("webJs").
 */
public class ArticleWebFragment extends LazyLoadFragment {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String channelUrl;
    private String webJs;
    /** loadData may come before the view exists; the page then loads once the view is made. */
    private boolean loadRequested;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_article_web, container, false);
        Bundle args = getArguments();
        if (args != null) {
            // Arguments are read as Serializable and cast; a missing key leaves the field null,
            // and loadPage then never loads anything.
            channelUrl = (String) args.getSerializable("channelUrl");
            webJs = (String) args.getSerializable("webJs");
        }
        mProgressBar = (ProgressBar) v.findViewById(R.id.pb_article_web);
        mWebView = (WebView) v.findViewById(R.id.wv_article_web);
        WebSettings settings = mWebView.getSettings();
        // Script, DOM storage and app cache are enabled so the channel page can run as in a
        // browser; LOAD_DEFAULT lets cached content be used as its headers allow.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar hides only at exactly 100; any later lower value, such as 10 from a new
                // load, shows it again.
                mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(getActivity(), ArticleWebActivity.class);
                intent.putExtra("webUrl", url);
                intent.putExtra("webJs", webJs);
                startActivity(intent);
                // Returning true keeps the channel page in place, so a link never navigates here
                // and only the activity loads it.
                return true;
            }
        });
        if (loadRequested) {
            loadPage();
        }
        return v;
    }

    @Override
    protected void loadData() {
        loadRequested = true;
        loadPage();
    }

    private void loadPage() {
        if (mWebView != null && channelUrl != null) {
            mWebView.loadUrl(channelUrl);
        }
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
