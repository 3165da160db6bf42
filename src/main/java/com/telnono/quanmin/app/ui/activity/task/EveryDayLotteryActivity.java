/*
 * Daily lottery screen hosted in a Tencent smtt WebView. onCreate binds the views, enables
 * JavaScript, adds the "AndroidWebView" bridge and loads the lottery page with the user's id,
 * token and app identifiers. It then registers a handler on JsInterface's static share listener.
 * The page sends "sharePass" to start a share and "luckyDraw" to log an analytics event, while its
 * title and load progress drive the activity title and progress bar. On destroy it releases the
 * share SDK, tears down the WebView and posts "refreshSign" on the RxBus.
 */
package com.telnono.quanmin.app.ui.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.JsHtmlUrl;
import com.telnono.quanmin.app.server.JsInterface;
import com.telnono.quanmin.app.server.SystemConfig;
import com.telnono.quanmin.app.server.bean.ShareBean;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.base.MyApplication;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

/**
 * 每日抽奖
 */
public class EveryDayLotteryActivity extends BaseActivity {

    WebView mWebView;
    private ProgressBar mProgressBar;
    private JsInterface jsInterface;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        initFindView();
        initData();
        // setSignShare is static, so the handler below serves whichever screen registered last.
        // Here it is set once in onCreate, not on each resume.
        jsInterface = new JsInterface(MyApplication.mApplication);
        JsInterface.setSignShare(new JsInterface.SignShareOnClient() {

            @Override
            public void shareData(String content, String type) {
                // Types other than these two are ignored. content is read as JSON only for
                // "sharePass", where it becomes a ShareBean whose tid is also passed on.
                if (type.equals("sharePass")) {//分享
                    ShareBean shareBean = JSON.parseObject(content, ShareBean.class);
                    FunctionManage.getShareUrl(mContext, getFragmentManager(), shareBean, "web", shareBean.getTid());
                } else if (type.equals("luckyDraw")) {
                    MobclickAgent.onEvent(mContext, "Lucky_draw", SetData.getUserID());
                }
            }
        });
    }

    private void initFindView() {
        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);


    }

    private void initData() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes a bridge object bound to this activity to page scripts under the name
        // "AndroidWebView".
        mWebView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
        SystemConfig sc = SystemConfig.getInstance();
        // The parameters are appended directly, so LOTTERY_NEW_URL must already end where a query
        // can follow. device_id comes from getAppID(), and appId comes from the appId field.
        mWebView.loadUrl(JsHtmlUrl.LOTTERY_NEW_URL + "uid=" + SetData.getUserID() +
                "&token=" + SetData.getToken() + "&device_id=" + sc.getAppID() + "&type=android&appId=" + sc.appId);


        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);

                // The activity title follows the page's own title.
                setTitle(s);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // At 100 the bar is hidden; lower values update the bar and redraw it with
                // postInvalidate.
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
        UMShareAPI.get(this).release();


        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        // Posted after teardown so any RxBus subscriber waiting for "refreshSign" can refresh.
        RxBus.getDefault().post("refreshSign");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from apps launched for sharing are forwarded to the Umeng share SDK so its
        // callbacks fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
