/*
 * Hosts the "show income" web page in a JavaScript-enabled WebView, with the same bridge name and
 * user query parameters as the other task pages. When the page asks for a "sharePass" share, the
 * share data is kept in a field and an image share is started at once if storage write permission
 * is already granted. Otherwise permission is requested under request code 1, and
 * onRequestPermissionsResult either continues the share from the stored bean or shows a toast. The
 * share SDK gets activity results forwarded to it and is released on destroy.
 */
package com.telnono.quanmin.app.ui.activity.task;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.socialize.UMShareAPI;

/**
 * 分享赚钱
 */

public class ShareMoneyActivity extends BaseActivity {
     WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * This holds the most recent share request from the page, so the permission result callback
     * can finish the share after the system dialog closes.
     */
    private ShareBean shareBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        setTitle("晒收入");
        initFindView();
        initData();
        new JsInterface(MyApplication.mApplication);
        JsInterface.setSignShare(new JsInterface.SignShareOnClient() {
            @Override
            public void shareData(String share, String shareType) {
                // The share JSON is parsed for every shareType, before the type check, so
                // shareBean always holds the latest request. shareType must be non-null.
                shareBean = JSON.parseObject(share, ShareBean.class);
                if (shareType.equals("sharePass")) {
                    // An image share needs write access to external storage, so the share only
                    // starts right away when that permission is already granted.
                    if (ContextCompat.checkSelfPermission(ShareMoneyActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 1 is the value onRequestPermissionsResult checks for to
                        // pick up this share again.
                        ActivityCompat.requestPermissions(ShareMoneyActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        FunctionManage.getShareUrl(mContext, getFragmentManager(), shareBean, "img", shareBean.getTid());
                    }
        
                }
            }
        });
        
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 belongs to the share flow; other codes go straight to the
        // superclass.
        if (requestCode == 1) {
            // An empty grantResults array counts as a denial, and if granted, the share runs with
            // the bean stored before the request.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                FunctionManage.getShareUrl(mContext, getFragmentManager(), shareBean, "img", shareBean.getTid());
            } else {
                // On denial the user is told that images can't be shared without storage
                // permission, and the loading dialog is dismissed.
                NToast.shortToast(mContext, "未获取存储权限,不能分享图片");
                LoadDialog.dismiss(mContext);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
        mWebView.addJavascriptInterface(new JsInterface(ShareMoneyActivity.this), "AndroidWebView");
        SystemConfig systemConfig = SystemConfig.getInstance();
        // The query string is appended directly to SHAREMONEY_URL, with the same parameters as the
        // other task pages.
        mWebView.loadUrl(JsHtmlUrl.SHAREMONEY_URL + "uid=" + SetData.getUserID() + "&token=" + SetData.getToken() + "&device_id=" + systemConfig.getAppID() + "&type=android" + "&appId="+systemConfig.appId);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // The bar is hidden at 100 and not shown again by this code.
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
        UMShareAPI.get(this).release();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from screens launched by the share SDK are passed back to it to complete an
        // image share.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
