/*
 * Robolectric tests of the article detail screen as it is reached from the home feed, against a
 * test server whose shared `server.state` holds users, articles, media and a log of requests.
 * Tests that add or remove server data lock `server.state`, and restore it in a `finally` block.
 * `openController` and `open` tap a feed row, start the detail screen from the captured intent and
 * wait for the author row; `body` reads the HTML loaded into the web view; `scroll` moves the
 * article's scroll view. Effects are checked in three places: the server's user JSON, the local
 * database rows and the request log. Delayed work is driven by advancing the main looper's clock
 * with `idleFor`.
 */
package com.telnono.quanmin.app.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.db.Attention;
import com.telnono.quanmin.app.db.DBManager;
import com.telnono.quanmin.app.ui.activity.ArticleDetailActivity;
import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.ui.activity.LoginQuickActivity;
import com.telnono.quanmin.app.ui.activity.MediaHomePageActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The article page: its body, author, related articles, follow, favourite, read reward. */
public class ArticleDetailTest extends ReadingTestBase {

    /**
     * Title of the article that several tests open; `openController` finds its feed row by this
     * text, and the detail page shows it again in the media info row.
     */
    private static final String LAMPS = "城市里的智能路灯会“看”天气";

    @Test
    public void theArticlePageShowsTheArticle() throws Exception {
        HomeActivity home = home();
        ArticleDetailActivity page = open(home, LAMPS);
        // `texts` gathers the text of every view under the info row, so one check covers the
        // title, the channel name and the view count.
        assertTrue(texts(page.findViewById(R.id.ll_media_info)).containsAll(Arrays.asList(LAMPS, "科技前沿", "查看次数：1000")));
        assertTrue(body(page).contains("试点街道的路灯装上了传感器"));
        // the related articles and the share row come 1.5 s after the body
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        // Lays the page out after the delay so the newly shown list has measured rows before its
        // children are counted.
        layout(page);
        ListView related = page.findViewById(R.id.listView_article);
        assertEquals(View.VISIBLE, related.getVisibility());
        // inside the page's scroll view the list is as tall as all its rows: each one is laid out
        assertEquals(related.getAdapter().getCount(), related.getChildCount());
        assertTrue(titles(related).containsAll(Arrays.asList("手机续航新技术：十分钟充满一半电量", "新一代家用机器人走进普通家庭")));
        // The related list leaves out the article being read.
        assertFalse(titles(related).contains(LAMPS));
        assertTrue(texts(page.findViewById(R.id.fra_gf)).containsAll(Arrays.asList("微信", "朋友圈", "微博")));

        // a related article opens in place of this one
        int pos = titlePosition(related, "手机续航新技术：十分钟充满一半电量");
        // `getChildAt` counts from the first visible row, not from the adapter's start; for
        // example, with `pos` 3 and first visible position 0, child 3 is clicked.
        related.performItemClick(related.getChildAt(pos - related.getFirstVisiblePosition()), pos, 0);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("1002", next.getStringExtra("newsId"));
        // The page finishes itself, so the related article replaces it rather than stacking on
        // top.
        assertTrue(page.isFinishing());
        // and the author's page
        page.findViewById(R.id.ll_homepage).performClick();
        Intent author = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaHomePageActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("501", author.getStringExtra("mediaId"));
    }

    @Test
    public void readingAnArticlePaysItsCoinsOnce() throws Exception {
        // The returned user object is read again later, so its `coin` count shows what the server
        // changed.
        JSONObject user = loginAs("13900000921");
        HomeActivity home = home();
        // Marks where this test's requests begin in the shared log, so only later entries are
        // searched for the reward call.
        int start = server.state.log.size();
        // Uses the controller rather than `open` so the screen's lifecycle can be driven by hand.
        ActivityController<ArticleDetailActivity> left = openController(home, LAMPS);
        // leaving (here: another screen on top) before 15 s: no reward, even after coming back
        scroll(left.get(), 40);
        left.pause().stop();
        // Twenty seconds pass while the screen is stopped; this is more than the reading time, yet
        // it must not count toward it.
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);
        left.restart().start().resume();
        scroll(left.get(), 80);
        shadowOf(Looper.getMainLooper()).idle();
                // No `Read/Read` request may appear anywhere after `start`.
                assertFalse(server.state.log.subList(start, server.state.log.size()).toString().contains("Read/Read"));

        ArticleDetailActivity again = open(home, LAMPS);
        // Fifteen seconds on the page, then a scroll, is what triggers the claim.
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        scroll(again, 40);
        waitFor("the reward", () -> user.getIntValue("coin") == 10);
        // The reward toast has a custom view, so the amount is read from its `tv_pay` text rather
        // than from the toast's own text.
        waitFor("the coins shown", () -> ShadowToast.getLatestToast() != null
                && "+10金币".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_pay)).getText().toString()));

        // the same article a second time: no more coins
        ShadowToast.reset();
        // Log position from which the second claim is looked for.
        int logged = server.state.log.size();
        ArticleDetailActivity third = open(home, LAMPS);
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        scroll(third, 40);
        // Waits until the repeated claim has actually been sent.
        waitFor("the second claim", () -> server.state.log.subList(logged, server.state.log.size()).toString().contains("Read/Read"));
        // Gives the reply time to arrive, and the idle below runs its callback on the main thread,
        // so the checks that follow see the settled result instead of passing too early.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, user.getIntValue("coin"));
        // The toast was reset before this visit, so null means the second claim showed no reward.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aGuestIsAskedToLogInForTheReward() throws Exception {
        HomeActivity home = home();
        ArticleDetailActivity page = open(home, LAMPS);
        int logged = server.state.log.size();
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        scroll(page, 40);
        // A guest gets the read-award dialog under the tag `ShowReadAward` instead of a claim
        // request.
        DialogFragment award = (DialogFragment) page.getFragmentManager().findFragmentByTag("ShowReadAward");
        assertNotNull(award);
        award.getDialog().findViewById(R.id.rl_read_award).performClick();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginQuickActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries the pending award, the article id (1003 for `LAMPS`) and a sort
        // value.
        assertEquals("getReadAward", login.getStringExtra("readAward"));
        assertEquals("1003", login.getStringExtra("newsId"));
        assertEquals("1", login.getStringExtra("sort"));
        // No claim is sent for a guest.
        assertFalse(server.state.log.subList(logged, server.state.log.size()).toString().contains("Read/Read"));
    }

    @Test
    public void followingTheAuthor() throws Exception {
        JSONObject user = loginAs("13900000922");
        HomeActivity home = home();
        ArticleDetailActivity page = open(home, "老歌新唱：综艺舞台上的怀旧金曲");
        TextView follow = page.findViewById(R.id.article_detail_attention);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // Waits because following is a server round trip; the label changes only once the reply is
        // handled.
        waitFor("the follow", () -> "已关注".equals(follow.getText().toString()));
        // The title bar's second follow label is updated along with the main one.
        assertEquals("已关注", ((TextView) page.findViewById(R.id.tv_title_attention1)).getText().toString());
        assertEquals("502", user.getJSONArray("follows").getJSONObject(0).getString("mediaId"));
        // The local `Attention` row is keyed by the media id and records which user follows.
        Attention row = DBManager.getInstance(page).getDaoSession().getAttentionDao().load("502");
        assertEquals(user.getString("uid"), row.getUserId());

        follow.performClick();
        waitFor("the unfollow", () -> "关注".equals(follow.getText().toString()));
        // Unfollowing empties the user's server-side follows and deletes the local row.
        assertTrue(user.getJSONArray("follows").isEmpty());
        assertNull(DBManager.getInstance(page).getDaoSession().getAttentionDao().load("502"));
    }

    @Test
    public void aRefusedUnfollowKeepsTheFollow() throws Exception {
        JSONObject user = loginAs("13900000924");
        HomeActivity home = home();
        ArticleDetailActivity page = open(home, "家常菜也能做出新花样");
        TextView follow = page.findViewById(R.id.article_detail_attention);
        follow.performClick();
        waitFor("the follow", () -> "已关注".equals(follow.getText().toString()));
        // meanwhile the follow went away on the server (another device)
        synchronized (server.state) {
            user.getJSONArray("follows").clear();
        }
        follow.performClick();
        // The server refuses to remove a follow it no longer has, and the app reports the failure
        // in a toast.
        waitFor("the refusal", () -> "取消关注失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已关注", follow.getText().toString());
        // On refusal the label stays `已关注` and the local row is kept.
        assertNotNull(DBManager.getInstance(page).getDaoSession().getAttentionDao().load("503"));
    }

    @Test
    public void anArticleTheServerNoLongerHasShowsTheRetryView() throws Exception {
        // `FeedTest.article` builds a feed article with the given id, title and timestamp.
        JSONObject gone = FeedTest.article("1201", "即将下线的文章", 1717960000L);
        synchronized (server.state) {
            server.state.list("articles").add(gone);
        }
        try {
            HomeActivity home = home();
            // The article must first appear in the feed so there is a row to tap.
            waitFor("the feed", () -> titles(feed(home)).contains("即将下线的文章"));
            synchronized (server.state) {
                // Removed from the server after it is listed, so the detail request for it fails.
                server.state.list("articles").remove(gone);
            }
            row(home, feed(home), "即将下线的文章").performClick();
            // Started directly rather than through `open`, which waits for an author row that
            // never appears here.
            ArticleDetailActivity page = start(ArticleDetailActivity.class, shadowOf(home).getNextStartedActivity());
            waitFor("the retry view", () -> page.findViewById(R.id.sr_no_emptyview).getVisibility() == View.VISIBLE);
            // The title bar's share row stays hidden while there is no article.
            assertEquals(View.GONE, page.findViewById(R.id.ll_title_share).getVisibility());

            // back on the server: a tap on the retry view loads it
            synchronized (server.state) {
                server.state.list("articles").add(gone);
            }
            page.findViewById(R.id.ll_no_emptyview).performClick();
            // A tap on the retry view requests the article again; `正文` comes from the body that
            // `FeedTest.article` builds.
            waitFor("the article", () -> body(page).contains("正文"));
            assertEquals(View.GONE, page.findViewById(R.id.sr_no_emptyview).getVisibility());
        } finally {
            synchronized (server.state) {
                // Always removed again so later tests see the usual article list.
                server.state.list("articles").remove(gone);
            }
        }
    }

    @Test
    public void aGuestFollowsOnTheDeviceOnly() throws Exception {
        HomeActivity home = home();
        ArticleDetailActivity page = open(home, "社区篮球赛打出精气神");
        int logged = server.state.log.size();
        TextView follow = page.findViewById(R.id.article_detail_attention);
        follow.performClick();
        // A guest's follow changes the label at once, with nothing to wait for, because no request
        // is sent.
        assertEquals("已关注", follow.getText().toString());
        Attention row = DBManager.getInstance(page).getDaoSession().getAttentionDao().load("503");
        // The guest's row carries an empty user id.
        assertEquals("", row.getUserId());
        assertEquals("生活家", row.getMediaName());
        follow.performClick();
        assertEquals("关注", follow.getText().toString());
        assertNull(DBManager.getInstance(page).getDaoSession().getAttentionDao().load("503"));
        // The log from `logged` onward holds no `Follow/` request at all.
        assertFalse(server.state.log.subList(logged, server.state.log.size()).toString().contains("Follow/"));
    }

    @Test
    public void aGuestFollowsAnAuthorWithoutAHeadImage() throws Exception {
        // Author JSON without a head image field, to check how a missing head is stored.
        JSONObject media = JSON.parseObject("{\"id\":\"504\",\"name\":\"无名作者\",\"desc\":\"\"}");
        JSONObject item = FeedTest.article("1202", "没有头像的作者写的文章", 1717960000L);
        item.put("mediaId", "504");
        synchronized (server.state) {
            server.state.list("media").add(media);
            server.state.list("articles").add(item);
        }
        try {
            HomeActivity home = home();
            ArticleDetailActivity page = open(home, "没有头像的作者写的文章");
            TextView follow = page.findViewById(R.id.article_detail_attention);
            follow.performClick();
            assertEquals("已关注", follow.getText().toString());
            Attention row = DBManager.getInstance(page).getDaoSession().getAttentionDao().load("504");
            assertEquals("无名作者", row.getMediaName());
            // The missing head is stored as an empty string.
            assertEquals("", row.getMediaHead());
        } finally {
            synchronized (server.state) {
                server.state.list("articles").remove(item);
                server.state.list("media").remove(media);
            }
        }
    }

    @Test
    public void favouriteAndUnfavourite() throws Exception {
        JSONObject user = loginAs("13900000923");
        HomeActivity home = home();
        ArticleDetailActivity page = open(home, "一部纪录片带你走进博物馆的夜晚");
        View collect = page.findViewById(R.id.fl_collect_icon);
        collect.performClick();
        // `collects` may not exist before the first favourite, hence the null check.
        waitFor("the favourite", () -> user.getJSONArray("collects") != null && user.getJSONArray("collects").size() == 1);
        JSONObject fav = user.getJSONArray("collects").getJSONObject(0);
        assertEquals("1006", fav.getString("articleId"));
        // The server favourite keeps a `model` copy of the article with its title.
        assertEquals("一部纪录片带你走进博物馆的夜晚", fav.getJSONObject("model").getString("title"));
        // The local `Collect` row, keyed by the article id, is written after the server reply, so
        // it is waited for separately.
        waitFor("the local favourite", () -> DBManager.getInstance(page).getDaoSession().getCollectDao().load("1006") != null);

        collect.performClick();
        waitFor("the removal", () -> user.getJSONArray("collects").isEmpty());
        waitFor("the local removal", () -> DBManager.getInstance(page).getDaoSession().getCollectDao().load("1006") == null);
    }

    /** Opens the article as the feed does (a tap on its row) and waits for its author. */
    static ArticleDetailActivity open(HomeActivity home, String title) {
        // Same as `openController`, keeping only the activity.
        return openController(home, title).get();
    }

    static ActivityController<ArticleDetailActivity> openController(HomeActivity home, String title) {
        // The feed loads asynchronously, so the row is waited for before it is tapped.
        waitFor("the feed", () -> titles(feed(home)).contains(title));
        row(home, feed(home), title).performClick();
        // Robolectric records the intent instead of launching the screen, so the test starts it
        // with that intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<ArticleDetailActivity> controller = startController(ArticleDetailActivity.class, intent);
        ArticleDetailActivity page = controller.get();
        waitFor("the article", () -> {
            layout(page);
            // The author row becoming visible marks that the article's data has arrived; the page
            // is laid out on each poll before the check.
            return page.findViewById(R.id.ll_homepage).getVisibility() == View.VISIBLE;
        });
        return controller;
    }

    /** The HTML the article's web view was given. */
    static String body(ArticleDetailActivity page) {
        ViewGroup frame = page.findViewById(R.id.fra_article_detail);
        // Returns an empty string while the web view has not yet been added to the frame.
        if (frame.getChildCount() == 0) {
            return "";
        }
        // The X5 WebView shows its content in a system WebView, which is reached through `getView`
        // so its shadow can be read.
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) frame.getChildAt(0)).getView();
        // Returns the `data` of the last `loadDataWithBaseURL` call.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    static void scroll(ArticleDetailActivity page, int y) {
        // `ScrollView.scrollTo` clamps the offset to the content height, so the page is laid out
        // first; otherwise an offset of 40 could clamp to 0.
        layout(page);
        page.findViewById(R.id.sc_article).scrollTo(0, y);
        // Lays the page out again so the views reflect the new offset.
        layout(page);
    }
}
