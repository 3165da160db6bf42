/*
 * Hosts a single WebView. onCreate sets the title and configures the view with JavaScript, DOM
 * storage and the JsInterface bridge, then loads getPageUrl(), which subclasses override. Calls
 * from the page reach onPageCall through the static listener of JsInterface; this screen installs
 * that listener in onResume and swaps in an empty one in onPause. The back key and the title bar's
 * left button step back through the page history before leaving the screen. onDestroy empties and
 * destroys the view and releases the share SDK, and onActivityResult forwards results to that SDK.
 */
package com.telnono.quanmin.app.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.JsInterface;
import com.telnono.quanmin.app.server.SystemConfig;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.ShareBean;
import com.telnono.quanmin.app.server.bean.UserCopy;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.activity.task.CustomerServiceActivity;
import com.telnono.quanmin.app.ui.activity.task.EveryDayLotteryActivity;
import com.telnono.quanmin.app.ui.activity.task.InvitationFriendsNewActivity;
import com.telnono.quanmin.app.ui.activity.task.ShopDetailsActivity;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.socialize.UMShareAPI;

/**
 * Web page screen for the server's activity links (extra "url", optional "title"; "id" is the
 * entry the link came from). The app's own pages get the user parameters uid, token, device_id,
 * type and appId, the same as the JsHtmlUrl pages, and the "AndroidWebView" bridge. Subclasses
 * only change where the address comes from (getPageUrl).
 */
public class FoundWebViewActivity extends BaseActivity {

    /**
     * Protected so subclasses can reach the view; it is set to null in onDestroy, and the null
     * checks in onKeyDown and fClick depend on that.
     */
    protected WebView mWebView;
    private ProgressBar mProgressBar;
    /** A fixed title from the extras; when empty the page title is shown. */
    private String fixedTitle;
    /** Listener held by the bridge while this screen is not in front. */
    private static final JsInterface.SignShareOnClient NO_PAGE = new JsInterface.SignShareOnClient() {
        @Override
        public void shareData(String content, String type) {
        }
    };

    /**
     * Starting an activity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK,
     * hence the instanceof check.
     */
    public static void goFoundWebView(Context context, String url, String id) {
        Intent intent = new Intent(context, FoundWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("id", id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_found_web_view);
        fixedTitle = getIntent().getStringExtra("title");
        // A non-empty title stays in the bar; otherwise onReceivedTitle fills the bar from the
        // page.
        if (!TextUtils.isEmpty(fixedTitle)) {
            setTitle(fixedTitle);
        }
        mProgressBar = (ProgressBar) findViewById(R.id.pb_found_web);
        mWebView = (WebView) findViewById(R.id.wv_found_web);
        initWebView();
        String url = getPageUrl();
        // Nothing is loaded when the address is null or empty, so the view stays blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * The address to show: the "url" extra with the user parameters.
     */
    protected String getPageUrl() {
        return addUserParams(getIntent().getStringExtra("url"));
    }

    /**
     * Appends uid, token, device_id, type and appId to an address of the app's own server, unless
     * it already carries a uid. Other hosts get the address as it is.
     */
    protected static String addUserParams(String url) {
        // Returned unchanged when empty, when "uid=" already appears anywhere in it (so a second
        // pass adds nothing), or when it does not start with TopAction.baseUrl().
        if (TextUtils.isEmpty(url) || url.contains("uid=") || !url.startsWith(TopAction.baseUrl())) {
            return url;
        }
        // Picks the joiner: base + "page" gets "?", base + "page?a=1" gets "&", and base + "page?"
        // or base + "page?a=1&" gets nothing, so the result never holds "?&" or "&&".
        String sep;
        if (!url.contains("?")) {
            sep = "?";
        } else if (url.endsWith("?") || url.endsWith("&")) {
            sep = "";
        } else {
            sep = "&";
        }
        SystemConfig sc = SystemConfig.getInstance();
        // The values are read from SetData and SystemConfig each time this runs, and type is
        // always "android".
        return url + sep + "uid=" + SetData.getUserID() + "&token=" + SetData.getToken()
                + "&device_id=" + sc.getAppID() + "&type=android&appId=" + sc.appId;
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        // Pages reach native code under the name "AndroidWebView"; the page calls end up in
        // onPageCall through the listener set in onResume.
        mWebView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar is hidden only at 100 percent and shows again for any later load that is
                // still in progress.
                mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(fixedTitle) && title != null) {
                    setTitle(title);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https links itself; any other
                // scheme is handed to the system, and returning true keeps the WebView from trying
                // to load it.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // Other schemes (app links) go to whatever app handles them.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bridge keeps one listener; taking it on resume gives it back to this page after a
        // screen opened from here has set its own.
        JsInterface.setSignShare(new JsInterface.SignShareOnClient() {
            @Override
            public void shareData(String content, String type) {
                onPageCall(content, type);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused the bridge holds NO_PAGE, whose shareData ignores every call, so page calls
        // made while this screen is not in front are dropped here.
        JsInterface.setSignShare(NO_PAGE);
    }

    private void onPageCall(String content, String type) {
        // type selects the action and content carries its JSON or an address; a null type is
        // ignored.
        if (type == null) {
            return;
        }
        // A parse failure or a null field (for example a null UserCopy or ShareBean) throws into
        // the catch below, so a bad page call is logged and dropped without closing the screen.
        try {
            switch (type) {
                case "sharePass": {
                    ShareBean shareBean = JSON.parseObject(content, ShareBean.class);
                    // The loading dialog is shown before the share request; a null bean still
                    // reaches getShareUrl, with tid 0.
                    LoadDialog.show(mContext);
                    FunctionManage.getShareUrl(mContext, getFragmentManager(), shareBean, "web",
                            shareBean != null ? shareBean.getTid() : 0);
                    break;
                }
                case "userCopy": {
                    UserCopy userCopy = JSON.parseObject(content, UserCopy.class);
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("simple text", userCopy.getInviCode()));
                    NToast.shortToast(mContext, "复制成功！");
                    break;
                }
                case "funShareDx": {
                    ShareBean shareBean = JSON.parseObject(content, ShareBean.class);
                    Intent intent = new Intent(mContext, AddressBookActivity.class);
                    intent.putExtra("content", shareBean.getDescription());
                    startActivity(intent);
                    break;
                }
                case "toInviteFriends":
                    startActivity(new Intent(mContext, InvitationFriendsNewActivity.class));
                    break;
                case "toLottery":
                    startActivity(new Intent(mContext, EveryDayLotteryActivity.class));
                    break;
                case "helpFeedNew": {
                    Intent intent = new Intent(mContext, CustomerServiceActivity.class);
                    // content is the address itself. CustomerServiceActivity, like
                    // ShopDetailsActivity below, is a FoundWebViewActivity, so it adds the user
                    // parameters when the address is on the app's server.
                    intent.putExtra("url", content);
                    startActivity(intent);
                    break;
                }
                case "goDetails": {
                    Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                    intent.putExtra("url", content);
                    startActivity(intent);
                    break;
                }
                case "backNews":
                    finish();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history; only when there is none does the key go to the base
        // class and close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void fClick(int id) {
        if (id == R.id.title_left && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.fClick(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so the share SDK can complete a share started from
        // this page.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The page is emptied and its history cleared, then the view is detached from its
            // parent and only then destroyed; mWebView is nulled, so later back handling falls
            // through to the base class.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        // The share SDK's hold on this activity is released before the base onDestroy runs.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }
}
