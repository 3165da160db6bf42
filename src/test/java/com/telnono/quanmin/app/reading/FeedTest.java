/*
 * Drives the home screen's channel feed under Robolectric against a test server whose shared
 * `server.state` holds the articles, users and a request log. Tests that add articles change that
 * state under its lock and take them out again in `finally`, so later tests see the same fixture
 * list. Checks that no request was sent slice `server.state.log` from a size taken before the
 * action. The static helpers build article JSON, find a row's title view and perform the dismiss
 * gesture, and the other test classes in the package reuse them.
 */
package com.telnono.quanmin.app.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.db.DBManager;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.ui.activity.ArticleDetailActivity;
import com.telnono.quanmin.app.ui.activity.FoundWebViewActivity;
import com.telnono.quanmin.app.ui.activity.HomeActivity;

import org.junit.Test;

import java.util.Arrays;

/** The feed of a channel: first page, pull to refresh, load more, dismissing, reading. */
public class FeedTest extends ReadingTestBase {

    private static final String BATTERY = "手机续航新技术：十分钟充满一半电量";

    @Test
    public void theFeedRefreshesAndLoadsMore() throws Exception {
        // The list is shared with the server, so each change here is made while holding
        // `server.state`'s monitor, as every access in these files is.
        JSONArray articles = server.state.list("articles");
        // older2 is 1000 seconds older than older1, and only older1 is expected on the first page,
        // so these two articles must fall on either side of the first page's end.
        JSONObject older1 = article("1101", "旧闻一：小区花园改造完成", 1717900000L);
        JSONObject older2 = article("1102", "旧闻二：图书馆延长开放时间", 1717899000L);
        synchronized (server.state) {
            articles.add(older1);
            articles.add(older2);
        }
        try {
            HomeActivity home = home();
            waitFor("the first page", () -> titles(feed(home)).contains(older1.getString("title")));
            assertTrue(titles(feed(home)).indexOf("新一代家用机器人走进普通家庭") < titles(feed(home)).indexOf(BATTERY)); // pinned

            // scrolled to the end: the next page
            ListView list = feed(home);
            // Selecting the last adapter position and then laying out scrolls the list to its end,
            // which is what triggers the load of the next page.
            list.setSelection(list.getAdapter().getCount() - 1);
            layout(home);
            waitFor("the next page", () -> titles(feed(home)).contains(older2.getString("title")));
            // Once no page is left, the list is expected to show the end-of-feed text as one of
            // its rows.
            waitFor("the end of the feed", () -> texts(feed(home)).contains("暂无更多内容"));

            // a new article, then a tap on the home tab again refreshes
            JSONObject fresh = article("1103", "快讯：新地铁线路今日开通", now() + 60);
            synchronized (server.state) {
                articles.add(fresh);
            }
            // Tapping the already-selected home tab is the refresh gesture being tested here.
            home.findViewById(R.id.seal_pandect).performClick();
            waitFor("the new article", () -> titles(feed(home)).contains(fresh.getString("title")));
            assertTrue(titles(feed(home)).indexOf(fresh.getString("title")) < titles(feed(home)).indexOf(BATTERY));
            // After the refresh the pinned article must appear exactly once, so merging the new
            // page must not add a second pinned row.
            assertEquals(1, titles(feed(home)).stream().filter("新一代家用机器人走进普通家庭"::equals).count());
            // The tip view sits two levels above the list. Its text reports how many articles the
            // refresh added, which is 1 here.
            assertEquals("为您推荐了1条新内容", ((TextView) ((View) feed(home).getParent().getParent()).findViewById(R.id.tip_view)).getText().toString());
        } finally {
            synchronized (server.state) {
                // Removes every article whose id starts with "110", which covers the three added
                // by this test even if an assertion failed.
                articles.removeIf(a -> ((JSONObject) a).getString("news_id").startsWith("110"));
            }
        }
    }

    @Test
    public void aDismissedArticleLeavesTheUsersFeed() throws Exception {
        // The returned object is the server's record for this user. The test reads it later to see
        // what the app sent.
        JSONObject user = loginAs("13900000911");
        HomeActivity home = home();
        waitFor("the feed", () -> titles(feed(home)).contains(BATTERY));
        dismiss(home, BATTERY);
        assertFalse(titles(feed(home)).contains(BATTERY));
        // `closedNews` is absent until the server records a dismissal, so waiting for it to be
        // non-null waits for the request to arrive.
        waitFor("the dismissal", () -> user.getJSONArray("closedNews") != null);
        assertEquals(Arrays.asList("1002"), user.getJSONArray("closedNews"));

        // A new home screen fetches the feed again, so the dismissed article must now be filtered
        // out on the server's side. The test waits on another title because BATTERY is expected
        // never to appear.
        HomeActivity again = home();
        waitFor("the feed", () -> titles(feed(again)).contains("城市里的智能路灯会“看”天气"));
        assertFalse(titles(feed(again)).contains(BATTERY));
    }

    @Test
    public void aGuestsDismissalIsOnlyOnTheScreen() throws Exception {
        HomeActivity home = home();
        waitFor("the feed", () -> titles(feed(home)).contains(BATTERY));
        // Only requests logged after this point are checked below.
        int logged = server.state.log.size();
        dismiss(home, BATTERY);
        assertFalse(titles(feed(home)).contains(BATTERY));
        // Runs any pending main-thread work first, so a dismissal request the app posts late would
        // still show up in the log.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.state.log.subList(logged, server.state.log.size()).toString().contains("closenews"));
    }

    @Test
    public void anOpenedArticleIsMarkedRead() throws Exception {
        JSONObject user = loginAs("13900000912");
        HomeActivity home = home();
        waitFor("the feed", () -> titles(feed(home)).contains("城市里的智能路灯会“看”天气"));
        View r = row(home, feed(home), "城市里的智能路灯会“看”天气");
        r.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1003", open.getStringExtra("newsId"));
        assertEquals("10", open.getStringExtra("quoTa"));
        // The title turns grey as soon as the row is tapped, before the detail page has loaded.
        assertEquals(home.getResources().getColor(R.color.tvGray), title(r).getCurrentTextColor());
        // The local browsing history is keyed by the news id, so loading "1003" finds the row
        // written by the tap.
        assertTrue(DBManager.getInstance(home).getDaoSession().getBrowsingHistoryDao().load("1003") != null);
        waitFor("the reading history", () -> user.getJSONArray("history") != null && !user.getJSONArray("history").isEmpty());
        assertEquals("1003", user.getJSONArray("history").getJSONObject(0).getString("newsId"));

        // the next time the feed shows it, it is still marked read
        HomeActivity again = home();
        waitFor("the feed", () -> titles(feed(again)).contains("城市里的智能路灯会“看”天气"));
        ListView list = feed(again);
        // The read state reaches the new list through the adapter item's `isRead` flag, not only
        // through the row's colour.
        assertTrue(((TitleBean) list.getAdapter().getItem(titlePosition(list, "城市里的智能路灯会“看”天气"))).isRead());
        assertEquals(home.getResources().getColor(R.color.tvGray),
                title(row(again, list, "城市里的智能路灯会“看”天气")).getCurrentTextColor());
        // An unread row keeps the black title colour, which shows the grey colour is specific to
        // the read article.
        assertEquals(home.getResources().getColor(R.color.tvBlack), title(row(again, list, BATTERY)).getCurrentTextColor());
    }

    @Test
    public void theHighShareChannelListsItsArticles() throws Exception {
        loginAs("13900000913");
        HomeActivity home = home();
        // the high-share task routes post "changeHs", which selects page 1
        RxBus.getDefault().post("changeHs");
        // Runs the posted event so the pager switch takes effect before the current page is read.
        shadowOf(Looper.getMainLooper()).idle();
        // `tabs(home)` is indexed by the pager's current item, so this checks that the selected
        // page's tab title is the high-share channel.
        assertEquals("高价", tabs(home).get(((ViewPager) articles(home).getView().findViewById(R.id.container)).getCurrentItem()));
        waitFor("the high-share articles", () -> titles(feed(home)).size() == 2);
        assertEquals(Arrays.asList(BATTERY, "暑期档电影预告片集中亮相"), titles(feed(home)));
        View r = row(home, feed(home), BATTERY);
        // A high-share row shows its share reward, and the same 50 is expected as `quoTa` in the
        // intent below.
        assertTrue(texts(r).contains("分享赚50金币/位"));
        r.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("1002", open.getStringExtra("newsId"));
        // High-share articles open with property "11" and a share page URL built from the server's
        // base plus the news id.
        assertEquals("11", open.getStringExtra("property"));
        assertEquals(server.state.base + "h5/share/1002", open.getStringExtra("jumpUrl"));
        assertEquals("50", open.getStringExtra("quoTa"));
    }

    @Test
    public void theTopAdvertOpensItsPage() throws Exception {
        HomeActivity home = home();
        waitFor("the feed", () -> titles(feed(home)).contains(BATTERY));
        // the advert comes in its own request beside the feed's and joins the list if it arrived
        // first; else the next refresh (a tap on the home tab) brings it
        for (int i = 0; i < 10 && !titles(feed(home)).contains("金币商城上新：好礼免费换"); i++) {
            int logged = server.state.log.size();
            home.findViewById(R.id.seal_pandect).performClick();
            // Waits until the refresh request itself has reached the server, so each pass really
            // asks for the feed again.
            waitFor("a refresh", () -> server.state.log.subList(logged, server.state.log.size()).toString().contains("news/Newest/"));
            // Gives the separate advert request time to answer before the main looper delivers the
            // results.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        row(home, feed(home), "金币商城上新：好礼免费换").performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(FoundWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(server.state.base + "h5/shop", open.getStringExtra("url"));
    }

    @Test
    public void anArticleWithoutTuijianOpens() throws Exception {
        JSONObject plain = article("1302", "社区义诊活动本周末举行", 1717969000L);
        // Without the `tuijian` key, the test checks that a row built from incomplete data still
        // opens the detail page.
        plain.remove("tuijian");
        synchronized (server.state) {
            server.state.list("articles").add(plain);
        }
        try {
            HomeActivity home = home();
            waitFor("the feed", () -> titles(feed(home)).contains("社区义诊活动本周末举行"));
            row(home, feed(home), "社区义诊活动本周末举行").performClick();
            Intent open = shadowOf(home).getNextStartedActivity();
            assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("1302", open.getStringExtra("newsId"));
        } finally {
            synchronized (server.state) {
                // Taken out again even on failure, so the extra article does not leak into other
                // tests.
                server.state.list("articles").remove(plain);
            }
        }
    }

    /** Taps the row's "×", ticks the first reason and commits. */
    static void dismiss(HomeActivity home, String title) {
        // The row's "×" opens the reasons popup, which the shadow application reports as its
        // latest popup window.
        row(home, feed(home), title).findViewById(R.id.rl_lost_interest).performClick();
        PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        ViewGroup reasons = popup.getContentView().findViewById(R.id.ll_fit_reasons);
        ((CheckBox) reasons.getChildAt(0)).setChecked(true);
        popup.getContentView().findViewById(R.id.tv_fit_commit).performClick();
        // Lays the list out again so the dismissed row is gone before callers read the titles.
        layout(home);
    }

    static TextView title(View row) {
        return row.findViewById(R.id.tv_home_list_title);
    }

    /**
     * Seconds since the epoch, the unit the fixtures use for addtime.
     */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Fills a fixed template (quota 10, `tuijian` "0", no images) and sets only the id, the title
     * and the time. The time is stored as a string, like the other fixture fields.
     */
    static JSONObject article(String id, String title, long addtime) {
        JSONObject a = JSON.parseObject("{\"i_type\":\"1\",\"i_show\":\"kuaixun_tpl\",\"class\":[\"1\"],\"news_des\":\"\","
                + "\"content\":\"<p>正文</p>\",\"mediaId\":\"503\",\"source\":\"全民看点\",\"click\":\"1\",\"lovenum\":\"0\","
                + "\"readnum\":\"0\",\"quota\":\"10\",\"quota_des\":\"阅读奖励10金币\",\"tuijian\":\"0\",\"imgsrc\":[]}");
        a.put("news_id", id);
        a.put("title", title);
        a.put("addtime", String.valueOf(addtime));
        return a;
    }
}
