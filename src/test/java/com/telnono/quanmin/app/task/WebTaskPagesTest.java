/*
 * Covers the web task pages without running their scripts. loaded() reads the address a page's
 * WebView was last told to load, fetch() gets that page or posts to it over HTTP, and match()
 * pulls a request path or bridge argument out of the HTML. The test then calls JsInterface as the
 * page's controls would. Coin effects are checked on the server's user record and coin log, and
 * the sign-in test's flow is reused to reach the lottery from SignInActivity.
 */
package com.telnono.quanmin.app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.AppTestBase;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.JsHtmlUrl;
import com.telnono.quanmin.app.server.JsInterface;
import com.telnono.quanmin.app.ui.activity.FoundWebViewActivity;
import com.telnono.quanmin.app.ui.activity.TaskNewActivity;
import com.telnono.quanmin.app.ui.activity.task.CustomerServiceActivity;
import com.telnono.quanmin.app.ui.activity.task.EveryDayLotteryActivity;
import com.telnono.quanmin.app.ui.activity.task.HelpFeedBackActivity;
import com.telnono.quanmin.app.ui.activity.task.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The web task pages (JsHtmlUrl + the AndroidWebView bridge): the stand-in serves each page, and the test does
 * what the page's controls do (Robolectric's WebView runs no JavaScript): its requests, then the bridge calls.
 */
public class WebTaskPagesTest extends AppTestBase {

    /** What the WebView would get for the address (GET), or a POST's reply. */
    static String fetch(String url, String method) throws Exception {
        // Proxy.NO_PROXY sends the request straight to the host, bypassing any system proxy
        // setting. Replies with status 400 or above are read from the error stream, so a refusal's
        // body is returned instead of being thrown as an IOException.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        c.setRequestMethod(method);
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies until read reports no more bytes, then decodes the whole body as UTF-8,
            // whatever charset the reply declares.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /** The first group of the pattern in the text. */
    static String match(String text, String regex) {
        // When nothing matches, the assertion fails and its message shows both the pattern and the
        // text. Otherwise it returns the first capture of the first match, so each regex must
        // contain a group.
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex + " in " + text, m.find());
        return m.group(1);
    }

    static String loaded(android.app.Activity a) {
        return loaded(a, R.id.webview);
    }

    /** The address the page's (X5) WebView was last told to load. */
    static String loaded(android.app.Activity a, int id) {
        // The layout holds a wrapper WebView whose getView() returns the platform
        // android.webkit.WebView. Robolectric's shadow of that view records the last loadUrl
        // address.
        return shadowOf((WebView) ((com.tencent.smtt.sdk.WebView) a.findViewById(id)).getView()).getLastLoadedUrl();
    }

    @Test
    public void aServerLinkGetsTheUserParametersOnlyOnTheAppsOwnServer() throws Exception {
        JSONObject user = loginAs("13800120309");
        String own = server.baseUrl() + "h5/lottery";
        String other = "https://example.com/activity";
        // On the app's own host the loaded address is the given one plus ?uid=…&token=; the token
        // differs per login, so only the prefix is compared. The foreign address is loaded
        // unchanged.
        assertTrue(foundPage(own).startsWith(own + "?uid=" + user.getString("uid") + "&token="));
        assertEquals(other, foundPage(other));
    }

    private static String foundPage(String url) {
        // Opens FoundWebViewActivity on the address and returns what its wv_found_web view was
        // told to load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoundWebViewActivity.class).putExtra("url", url);
        return loaded(Robolectric.buildActivity(FoundWebViewActivity.class, intent).setup().get(), R.id.wv_found_web);
    }

    @Test
    public void lotteryPageDrawsAPrizeAndSharesThroughTheBridge() throws Exception {
        JSONObject user = loginAs("13800120301");
        EveryDayLotteryActivity a = Robolectric.buildActivity(EveryDayLotteryActivity.class).setup().get();
        String url = loaded(a);
        // Compares everything before &token, since the token changes with each login.
        assertEquals(JsHtmlUrl.LOTTERY_NEW_URL + "uid=" + user.getString("uid"), url.substring(0, url.indexOf("&token")));
        String page = fetch(url, "GET");
        // A new user's lottery page offers 3 draws for the day.
        assertTrue(page, page.contains("今日还可抽奖3次"));

        // the draw button: its request, then AndroidWebView.luckyDraw with the reply
        String draw = match(page, "x.open\\('POST','([^']+)'");
        // The draw path comes from the page's own x.open('POST', …) call and is resolved against
        // the page URL, so a relative path keeps the page's host and directory.
        String reply = fetch(new URL(new URL(url), draw).toString(), "POST");
        assertEquals(10, JSON.parseObject(reply).getJSONObject("data").getIntValue("coin"));
        assertEquals(10, user.getIntValue("coin"));
        assertEquals(10, coinsLogged(user));
        // luckyDraw gets the raw reply, as the page would pass it. Fetching the page again must
        // show one draw fewer (2 left).
        new JsInterface(a).luckyDraw(reply);
        assertTrue(fetch(url, "GET").contains("今日还可抽奖2次"));

        // the share button
        new JsInterface(a).sharePass(JSON.parseObject(match(page, "AndroidWebView.sharePass\\((\"[^']*\")\\)"), String.class));
        // The sharePass argument was captured with its double quotes and parsed as a JSON string,
        // which strips the quotes. The call must then add the H5share dialog.
        waitFor("the share dialog", () -> a.getFragmentManager().findFragmentByTag("H5share") != null);
    }

    @Test
    public void usedUpDrawsAreRefusedAndTheSignInScreenMovesOn() throws Exception {
        JSONObject user = loginAs("13800120302");
        SignInActivity sign = Robolectric.buildActivity(SignInActivity.class).setup().get();
        waitFor("the sign-in state", () -> sign.findViewById(R.id.sv_sign).isShown());
        sign.findViewById(R.id.tv_sign_in).performClick();
        waitFor("the lottery offer", () -> "立刻抽奖".equals(TaskCentreTest.text(sign, R.id.tv_sign_in)));
        sign.findViewById(R.id.tv_sign_in).performClick();
        Intent next = shadowOf(sign).getNextStartedActivity();
        ActivityController<EveryDayLotteryActivity> lottery = Robolectric.buildActivity(EveryDayLotteryActivity.class, next).setup();
        // Builds the draw URL directly: lottery/draw is resolved against the loaded page, and the
        // page's query string (everything from the first '?') is appended, so uid and token travel
        // with each POST.
        String draw = new URL(new URL(loaded(lottery.get())), "lottery/draw" + loaded(lottery.get()).replaceAll("^[^?]*", "")).toString();
        // Three draws use up the day's allowance. They pay 80 coins in all (10, 50 and 20), which
        // with the 10 from signing in gives 90.
        for (int i = 0; i < 3; i++) {
            fetch(draw, "POST");
        }
        assertEquals(10 + 10 + 50 + 20, user.getIntValue("coin"));
        // The fourth draw is refused, with the text nested under msg.msg, and the balance stays at
        // 90.
        assertEquals("今天的抽奖次数已用完", JSON.parseObject(fetch(draw, "POST")).getJSONObject("msg").getString("msg"));
        assertEquals(90, user.getIntValue("coin"));

        // Closing the lottery returns to the sign-in screen. Its button then begins with
        // tomorrow's offer of 20 coins, the second day of the streak.
        lottery.pause().stop().destroy();
        waitFor("the signed state", () -> TaskCentreTest.text(sign, R.id.tv_sign_in).startsWith("明日签到可领20金币"));
    }

    @Test
    public void helpPageOpensCustomerService() throws Exception {
        loginAs("13800120303");
        TaskNewActivity tasks = Robolectric.buildActivity(TaskNewActivity.class).setup().get();
        // what_money on the task centre starts HelpFeedBackActivity.
        tasks.findViewById(R.id.what_money).performClick();
        Intent next = shadowOf(tasks).getNextStartedActivity();
        assertEquals(HelpFeedBackActivity.class.getName(), next.getComponent().getClassName());
        HelpFeedBackActivity help = Robolectric.buildActivity(HelpFeedBackActivity.class, next).setup().get();
        assertTrue(loaded(help).startsWith(JsHtmlUrl.HELP_URL + "uid="));
        String page = fetch(loaded(help), "GET");
        // The help page lists the server's help entries, so the first question must appear in its
        // HTML.
        assertTrue(page, page.contains(server.state.list("help").getJSONObject(0).getString("q")));

        // The customer-service address is taken from the page's helpFeedNew call.
        // CustomerServiceActivity must load exactly that address, with no user parameters added.
        String service = match(page, "AndroidWebView.helpFeedNew\\('([^']+)'\\)");
        new JsInterface(help).helpFeedNew(service);
        Intent cs = shadowOf(help).getNextStartedActivity();
        assertEquals(CustomerServiceActivity.class.getName(), cs.getComponent().getClassName());
        CustomerServiceActivity a = Robolectric.buildActivity(CustomerServiceActivity.class, cs).setup().get();
        String shown = loaded(a, R.id.wv_found_web);
        assertEquals(service, shown);
        assertTrue(fetch(shown, "GET").contains("在线客服"));
    }
}
