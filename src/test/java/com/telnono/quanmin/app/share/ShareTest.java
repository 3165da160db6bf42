/*
 * Opens article pages, a task page and bare activities, opens share dialogs on them and clicks
 * share targets. Each test then checks the resulting server requests, the coins and forwards the
 * server records on the user, and any follow-up dialog or toast. Logged-in tests begin with
 * loginAs and read the returned user object, whose fields change as the server handles requests.
 * The guest test checks that no reward or forward request is sent. scrollPastTheScreen,
 * assertSheetAtTheBottom and goldAlert lay out or inspect views as the screen would show them.
 */
package com.telnono.quanmin.app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.ArticleDetailActivity;
import com.telnono.quanmin.app.server.JsInterface;
import com.telnono.quanmin.app.ui.activity.task.EveryDayLotteryActivity;
import com.telnono.quanmin.app.ui.activity.task.InvitationFriendsNewActivity;
import com.telnono.quanmin.app.ui.widget.dialog.ShareFragmentDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ShareFragmentDialog as the article page opens it: the short link (Share/searchShort), the share
 * through the share SDK, then the reward (Share/shareTask, Highshare/sharetask), the forward count
 * (Highshare/Forward) and ArticleShareSucceedFragmentDialog; ShareLoginFragmentDialog for guests.
 */
public class ShareTest extends ShareTestBase {

    @Test
    public void sharingAnArticleToWeChatEarnsCoinsAndOffersToInviteFriends() throws Exception {
        JSONObject user = loginAs("13800160001");
        JSONObject article = server.state.find("articles", "news_id", "1001");
        // The count is read before sharing, so the increase by exactly one can be checked.
        int forwards = article.getIntValue("forwards");
        Activity page = article("1001");
        DialogFragment share = openShareDialog(page);
        // The sheet's header embeds the article's quota.
        assertEquals("转发文章，被朋友阅读" + article.getString("quota") + "金币/位", text(share, R.id.tv_share_font1));
        assertSheetAtTheBottom(share);

        // Requests made before this point are ignored by the checks below.
        int logStart = server.state.log.size();
        share.getDialog().findViewById(R.id.ll_wx_share).performClick();
        // The success dialog is looked up by its fragment tag.
        DialogFragment succeeded = dialog(page, "ArticleShareSucceedFragmentDialog");
        assertEquals(article.getString("quota") + "金币", text(succeeded, R.id.tv_share_font));
        // The coins and the coin toast arrive asynchronously: the balance goes from 0 to 10 and
        // the toast reads 分享成功+10.
        waitFor("the reward", () -> user.getIntValue("coin") == 10 && "分享成功+10".equals(goldAlert()));
        // The short-link request must carry the article through the wzId parameter.
        assertTrue(requested(logStart, "Share/searchShort") && requested(logStart, "wzId"));
        assertEquals(forwards + 1, article.getIntValue("forwards"));
        assertEquals("1001", user.getJSONArray("forwards").getJSONObject(0).getString("news_id"));
        // The coins logged for the user must add up to the same 10.
        assertEquals(10, coinsLogged(user));

        // The image in the success dialog leads to the invitation screen.
        succeeded.getDialog().findViewById(R.id.iv_share_suced).performClick();
        assertEquals(InvitationFriendsNewActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestIsAskedToLogInOnceThenSharesWithoutAReward() {
        Activity page = article("1003");
        // A guest tapping share first gets the login prompt, under the tag showShareDialog.
        page.findViewById(R.id.ll_title_share).performClick();
        DialogFragment login = dialog(page, "showShareDialog");
        // The left button dismisses the prompt; the share sheet can then be opened.
        login.getDialog().findViewById(R.id.tv_noLogin_left).performClick();
        DialogFragment share = openShareDialog(page);

        int logStart = server.state.log.size();
        share.getDialog().findViewById(R.id.ll_qq_share).performClick();
        // A guest's toast is the plain text with no coin amount.
        waitFor("the guest's share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(requested(logStart, "Share/searchShort"));
        // Neither a reward request nor a forward request may be sent for a guest.
        assertFalse(requested(logStart, "Share/shareTask"));
        assertFalse(requested(logStart, "Highshare/Forward"));
    }

    @Test
    public void rewardsStopAtTheDailyLimitAndAHighShareArticlePaysOnce() throws Exception {
        JSONObject user = loginAs("13800160003");
        // The date and count say today's limit is already used up: with a perDay of 5, sharesToday
        // is 5, so this share is the sixth.
        user.put("shareDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        user.put("sharesToday", server.state.obj("shareTask").getIntValue("perDay"));
        Activity page = article("1001");
        int logStart = server.state.log.size();
        openShareDialog(page).getDialog().findViewById(R.id.ll_wxpy_share).performClick();
        // The reward request is still made, but it is refused.
        waitFor("the refused reward", () -> requested(logStart, "Share/shareTask"));
        // Idling delivers the refusal before the balance is checked; the balance stays 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, user.getIntValue("coin"));

        // the high-share channel opens its articles with property "11" and the jump fields
        JSONObject item = server.state.find("articles", "news_id", "1002");
        // The quota paid is the one in the high-share list, not the article's own.
        int quota = server.state.find("highShare", "news_id", "1002").getIntValue("quota");
        // A bare activity serves only as the one that launches the article page.
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        // The same article is shared twice: the first share takes the balance from 0 to quota, and
        // the second must leave it at quota, not 2 × quota.
        for (int i = 0; i < 2; i++) {
            // The arguments are the quota as a string, the article id, property 11, the share
            // link, the first image, the title and 9.
            ArticleDetailActivity.startWebActivity(feed, String.valueOf(quota), "1002", "11", server.baseUrl() + "h5/share/1002",
                    item.getJSONArray("imgsrc").getString(0), item.getString("title"), "9");
            // opened builds and returns the activity for the intent that was just recorded.
            Activity high = opened(shadowOf(feed).getNextStartedActivity(), item);
            int from = server.state.log.size();
            openShareDialog(high).getDialog().findViewById(R.id.ll_wxpy_share).performClick();
            waitFor("the high-share reward", () -> requested(from, "Highshare/sharetask") && user.getIntValue("coin") == quota);
            // the success dialog came with the first share today: not again before three days
            assertNull(high.getFragmentManager().findFragmentByTag("ArticleShareSucceedFragmentDialog"));
        }
    }

    @Test
    public void aTaskPageSharesItsLinkThroughTheH5Dialog() throws Exception {
        JSONObject user = loginAs("13800160004");
        EveryDayLotteryActivity lottery = Robolectric.buildActivity(EveryDayLotteryActivity.class).setup().get();
        // what the page's share button hands to the bridge
        new JsInterface(lottery).sharePass("{\"title\":\"天天抽奖赢金币\",\"description\":\"每天3次抽奖机会\","
                + "\"imgUrl\":\"" + server.baseUrl() + "cdn/img/203.png\",\"tid\":6}");
        // The bridge opens its sheet under the tag H5share.
        DialogFragment share = dialog(lottery, "H5share");
        // The sheet shows 30 coins here, a fixed figure rather than any article's quota.
        assertEquals("转发文章，被朋友阅读30金币/位", text(share, R.id.tv_share_font1));
        assertSheetAtTheBottom(share);
        int logStart = server.state.log.size();
        share.getDialog().findViewById(R.id.ll_qzong_share).performClick();
        // The reward is the entry under key 6 of shareTask's coins, matching the tid sent.
        waitFor("the reward", () -> user.getIntValue("coin") == server.state.obj("shareTask").getJSONObject("coins").getIntValue("6"));
        // A task link is not an article, so no wzId may be sent.
        assertFalse(requested(logStart, "wzId"));
    }

    @Test
    public void aWebShareFromTheJumpFactoryAsksForTheArticlesShortLink() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the first argument names an article (1001); the type is web, and the test expects
        // the short link to be asked for with that id.
        ShareFragmentDialog.newInstance("1001", "标题", "内容", "", "web", 4, "", "", "", "30", "9")
                .show(page.getFragmentManager(), "share");
        int logStart = server.state.log.size();
        dialog(page, "share").getDialog().findViewById(R.id.ll_wx_share).performClick();
        waitFor("the short link", () -> requested(logStart, "Share/searchShort") && requested(logStart, "wzId"));
    }

    @Test
    public void scrollingPastAScreenOffersTheMomentsShareOnceADay() throws Exception {
        JSONObject user = loginAs("13800160005");
        Activity page = article("1004");
        scrollPastTheScreen(page);
        // Scrolling past one screen is enough to bring up the moments share offer.
        DialogFragment offer = dialog(page, "ArticleShareWxFragmentDialog");
        // The offer shows the article's quota.
        assertEquals(server.state.find("articles", "news_id", "1004").getString("quota") + "金币", text(offer, R.id.tv_share_font));
        int logStart = server.state.log.size();
        offer.getDialog().findViewById(R.id.iv_share_wxf).performClick();
        waitFor("the reward", () -> user.getIntValue("coin") == 10);
        assertTrue(requested(logStart, "Share/searchShort"));
        // The forward is recorded after the reward, so the test waits for it separately.
        waitFor("the forward", () -> user.getJSONArray("forwards") != null);
        assertEquals("1004", user.getJSONArray("forwards").getJSONObject(0).getString("news_id"));

        Activity again = article("1004");
        // The same article is scrolled again on the same day and must not bring up the offer a
        // second time.
        scrollPastTheScreen(again);
        assertNull(again.getFragmentManager().findFragmentByTag("ArticleShareWxFragmentDialog"));
    }

    /** A long article scrolled down by more than a screen. */
    static void scrollPastTheScreen(Activity page) {
        ScrollView sc = page.findViewById(R.id.sc_article);
        // A minimum height of 20000 makes the content far taller than the 1280-pixel frame, so the
        // scroll below is possible.
        sc.getChildAt(0).setMinimumHeight(20000);
        View root = page.getWindow().getDecorView();
        // Measuring and laying out at exactly 720 × 1280 gives the scroll view real bounds;
        // without them scrollTo has no room to move.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // The scroll goes 100 pixels past the display height, which is just beyond one screen.
        sc.scrollTo(0, page.getResources().getDisplayMetrics().heightPixels + 100);
        // Idling runs the scroll callbacks that open the offer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A share sheet's panel (above its dimmed backdrop) ends at the bottom of the screen-high dialog. */
    public static void assertSheetAtTheBottom(DialogFragment share) {
        // The dialog's window is laid out at screen size first, so the heights compared below are
        // real.
        layoutScreen(share.getDialog().getWindow().getDecorView());
        ViewGroup sheet = share.getDialog().findViewById(R.id.rl_share_dialog);
        // Child 1 is the panel; its bottom equal to the sheet's height means it sits flush with
        // the bottom edge.
        assertEquals(sheet.getHeight(), sheet.getChildAt(1).getBottom());
    }

    /** The text of the last coin toast (GoldAlert), or null. */
    static String goldAlert() {
        Toast t = ShadowToast.getLatestToast();
        View v = t == null ? null : t.getView();
        // A missing toast, a toast without a custom view, or a view without tv_pay all give null,
        // so plain text toasts never match a coin amount.
        return v == null || v.findViewById(R.id.tv_pay) == null ? null : ((TextView) v.findViewById(R.id.tv_pay)).getText().toString();
    }
}
