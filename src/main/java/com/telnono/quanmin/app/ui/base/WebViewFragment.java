/*
 * Hosts a single WebView built in code, set up from the fragment arguments and loaded once, when
 * the view is first created. The same WebView outlives view recreation: onCreateView hands it
 * back, detached from its old parent, instead of building and loading a new one. Only onDestroy
 * destroys the view and clears the field. An HTML document in the arguments takes precedence over
 * a URL, and refreshWebView repeats that choice.
 */
package com.telnono.quanmin.app.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows one web page (newInstance(url, supportZoom)) or one HTML document (newInstance(data)) in an
 * X5 WebView. Links open inside the same view, and the page title goes to webListener.
 */
public class WebViewFragment extends Fragment {

    private static final String ARG_URL = "url";
    private static final String ARG_DATA = "data";
    private static final String ARG_ZOOM = "supportZoom";

    /**
     * Public and null by default. It can be assigned at any time, because the title callback
     * checks it each time a title arrives.
     */
    public MyWebViewListener webListener;
    private WebView mWebView;

    /**
     * @param supportZoom true lets the user zoom the page
     */
    public static WebViewFragment newInstance(String url, boolean supportZoom) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putBoolean(ARG_ZOOM, supportZoom);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param data a complete HTML document, loaded as UTF-8 text/html
     */
    public static WebViewFragment newInstance(String data) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view created earlier keeps its loaded page. It must first be removed from its old
        // parent, because a view that still has a parent cannot be attached again.
        if (mWebView == null) {
            mWebView = new WebView(getActivity());
            mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            initWebView();
            load();
        } else if (mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        return mWebView;
    }

    private void initWebView() {
        Bundle args = getArguments();
        // Missing arguments, and the HTML form, which stores no zoom flag, both mean no zoom.
        boolean supportZoom = args != null && args.getBoolean(ARG_ZOOM, false);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(supportZoom);
        settings.setBuiltInZoomControls(supportZoom);
        // Pinch zoom works when it is allowed, but the on-screen zoom buttons stay hidden.
        settings.setDisplayZoomControls(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps every navigation inside this
                // view.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Null titles are skipped, so the listener only receives actual strings.
                if (webListener != null && title != null) {
                    webListener.loadTitle(title);
                }
            }
        });
    }

    private void load() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        String data = args.getString(ARG_DATA);
        if (data != null) {
            // When both a document and a URL are present, the document wins. With neither, the
            // view stays blank.
            mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else if (args.getString(ARG_URL) != null) {
            mWebView.loadUrl(args.getString(ARG_URL));
        }
    }

    /**
     * Null before onCreateView.
     */
    public WebView getBridgeWebView() {
        return mWebView;
    }

    /**
     * Reloads the page; an HTML document is loaded again from its text.
     */
    public void refreshWebView() {
        if (mWebView == null) {
            return;
        }
        Bundle args = getArguments();
        // The HTML form goes through load again, which reads the same argument. A URL page uses
        // the view's own reload.
        if (args != null && args.getString(ARG_DATA) != null) {
            load();
        } else {
            mWebView.reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarding resume and pause lets the web view restart and suspend its work along with
        // the screen. Both calls are skipped while no view exists.
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // The view is detached before it is destroyed so no parent still holds it. The field
            // is then cleared, so getBridgeWebView returns null and refreshWebView does nothing
            // afterwards.
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Receives the title of each page the view loads.
     */
    public interface MyWebViewListener {
        void loadTitle(String title);
    }
}
