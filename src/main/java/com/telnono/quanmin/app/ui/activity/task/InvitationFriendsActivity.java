/*
 * Hosts a web page for inviting friends and links it to native actions. onCreate sets the layout
 * and wires the title buttons through initFindView. initData then turns on JavaScript, exposes a
 * JsInterface to page scripts and loads the invitation URL built from the stored user ID, token
 * and app identifiers. Another JsInterface, built on the application object, gets a share callback
 * that either copies the invite code to the clipboard or opens the address book with the share
 * text. Resume and pause bracket analytics timing under one page name.
 */
package com.telnono.quanmin.app.ui.activity.task;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.JsHtmlUrl;
import com.telnono.quanmin.app.server.JsInterface;
import com.telnono.quanmin.app.server.SystemConfig;
import com.telnono.quanmin.app.server.bean.ShareBean;
import com.telnono.quanmin.app.server.bean.UserCopy;
import com.telnono.quanmin.app.ui.activity.AddressBookActivity;
import com.telnono.quanmin.app.ui.activity.LoginQuickActivity;
import com.telnono.quanmin.app.ui.activity.MyDiscipleActivity;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.base.MyApplication;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

public class InvitationFriendsActivity extends BaseActivity implements View.OnClickListener {
    WebView mWebView;
    private ImageView title_left;
    private TextView title_right;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_friends);
        ImmersionBar.with(this).statusBarDarkFont(false).statusBarColor(R.color.friendRed).init();
        // initFindView must run before initData, because initData uses the mWebView and
        // mProgressBar references found there.
        initFindView();
        initData();

        JsInterface jsInterface = new JsInterface(MyApplication.mApplication);
        jsInterface.setSignShare(new JsInterface.SignShareOnClient() {
            @Override
            public void shareData(String json, String type) {
                if (type.equals("userCopy")){
                    UserCopy userCopy = JSON.parseObject(json, UserCopy.class);
                    ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                    // The label only describes the clip; the text placed on the clipboard is the
                    // invite code from the parsed JSON.
                    ClipData clip = ClipData.newPlainText("simple text", userCopy.getInviCode());
                    clipboard.setPrimaryClip(clip);
                    NToast.shortToast(mContext, "复制成功！");
                }else {
                    ShareBean shareBean = JSON.parseObject(json, ShareBean.class);
                    if (type.equals("funShareDx")){
                        Intent intent = new Intent(mContext, AddressBookActivity.class);
                        intent.putExtra("content", shareBean.getDescription());
                        startActivity(intent);
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                // A non-empty stored user ID counts as logged in; otherwise the login screen opens
                // instead of the disciple list.
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    startActivity(MyDiscipleActivity.class);
                } else {
                    startActivity(LoginQuickActivity.class);
                }
                break;
        }
    }

    private void initFindView() {
        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        title_left = (ImageView) findViewById(R.id.title_left);
        title_right = (TextView) findViewById(R.id.title_right);
        title_left.setOnClickListener(this);
        title_right.setOnClickListener(this);
    }

    private void initData() {

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts reach this object under the global name AndroidWebView, which only works
        // with JavaScript enabled as above.
        mWebView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
        SystemConfig sc = SystemConfig.getInstance();
        // The query is built by plain string joining, so the page gets uid, token, device_id from
        // getAppID(), a fixed type of android and the appId field, in that order.
        mWebView.loadUrl(JsHtmlUrl.INVITATION_FRIEND_URL + "uid=" + SetData.getUserID() + "&token=" + SetData.getToken() + "&device_id=" + sc.getAppID() + "&type=android&appId=" + sc.appId);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Once loading reports 100 the bar is hidden, and nothing in this class makes it
                // visible again.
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
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is detached from its parent before destroy so the view tree no longer
            // holds it. Nulling the field makes a repeated call skip the whole block.
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Timing starts under the same name that onPause ends with, so the two strings must stay
        // equal to pair up.
        MobclickAgent.onPageStart("邀请好友");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("邀请好友");
    }

}
