package com.telnono.quanmin.app.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The "AndroidWebView" bridge of the task web pages. Each page call passes its content on to the
 * listener set last through setSignShare, together with the call's name as the type. The
 * listener runs on the main thread.
 */
public class JsInterface {

    private static SignShareOnClient signShare;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public JsInterface(Context context) {
    }

    public static void setSignShare(SignShareOnClient signShareOnClient) {
        signShare = signShareOnClient;
    }

    /** content: ShareBean JSON. */
    @JavascriptInterface
    public void sharePass(String content) {
        shareData(content, "sharePass");
    }

    @JavascriptInterface
    public void luckyDraw(String content) {
        shareData(content, "luckyDraw");
    }

    @JavascriptInterface
    public void signIn(String content) {
        shareData(content, "signIn");
    }

    @JavascriptInterface
    public void toEarnMoney(String content) {
        shareData(content, "toEarnMoney");
    }

    @JavascriptInterface
    public void toInviteFriends(String content) {
        shareData(content, "toInviteFriends");
    }

    @JavascriptInterface
    public void toLottery(String content) {
        shareData(content, "toLottery");
    }

    /** content: the customer service page address. */
    @JavascriptInterface
    public void helpFeedNew(String content) {
        shareData(content, "helpFeedNew");
    }

    /** content: UserCopy JSON (inviCode). */
    @JavascriptInterface
    public void userCopy(String content) {
        shareData(content, "userCopy");
    }

    /** content: ShareBean JSON (description is the text to send). */
    @JavascriptInterface
    public void funShareDx(String content) {
        shareData(content, "funShareDx");
    }

    @JavascriptInterface
    public void openTreasure(String content) {
        shareData(content, "openTreasure");
    }

    /** content: the goods detail page address. */
    @JavascriptInterface
    public void goDetails(String content) {
        shareData(content, "goDetails");
    }

    @JavascriptInterface
    public void backNews(String content) {
        shareData(content, "backNews");
    }

    private void shareData(final String content, final String type) {
        final SignShareOnClient client = signShare;
        if (client == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            client.shareData(content, type);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    client.shareData(content, type);
                }
            });
        }
    }

    public interface SignShareOnClient {
        void shareData(String content, String type);
    }
}
