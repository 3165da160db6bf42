/*
 * Drives the video features from LoadingActivity into HomeActivity against the server's shared
 * state. home() starts the launcher, waits for the policy and builds the home screen, and
 * videoTab() taps the video tab and finds VideoFragment. rows(), titles() and open() read and tap
 * the current channel's ListView, calling layout() first so the list has rows to inspect. Expected
 * content is worked out from server.state, with titles(channel) ordering a channel's videos newest
 * first. Tests that change that state undo the change in finally blocks.
 */
package com.telnono.quanmin.app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.AppTestBase;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.db.DBManager;
import com.telnono.quanmin.app.ui.activity.ArticleWebActivity;
import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.ui.activity.LoadingActivity;
import com.telnono.quanmin.app.ui.activity.VideoPlayerActivity;
import com.telnono.quanmin.app.ui.fragment.ButtonCommentFragment;
import com.telnono.quanmin.app.ui.fragment.CommentariesFragment;
import com.telnono.quanmin.app.ui.fragment.VideoFragment;
import com.telnono.quanmin.app.ui.fragment.VideoListFragment;
import com.telnono.quanmin.app.ui.widget.dialog.ShareLoginFragmentDialog;
import com.telnono.quanmin.app.utils.SetData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.jzvd.JZVideoPlayer;

/**
 * The video tab (VideoFragment, VideoListFragment), the video page (VideoPlayerActivity) and the web video
 * channel (VideoWebFragment), reached from the launcher as the app reaches them.
 */
public class VideoTest extends AppTestBase {

    @Test
    public void videoTabShowsTheChannelsAndTheirVideos() throws Exception {
        HomeActivity home = home();
        VideoFragment video = videoTab(home);
        // The channel tabs must show the names from videoChannels in the server's order.
        List<String> tabs = texts(video.rootView.findViewById(R.id.video_tab));
        List<String> expected = new ArrayList<>();
        for (Object o : server.state.list("videoChannels")) {
            expected.add(((JSONObject) o).getString("name"));
        }
        assertEquals(expected, tabs);
        // The channel list is also stored in the local database under the user's id, and its
        // selection JSON must contain the second channel's name.
        assertTrue(DBManager.getInstance(home).getDaoSession().getVideoChannelDao().load(SetData.getUserID())
                .getSelectJson().contains(expected.get(1)));

        // Channel 33 is the first tab's channel: the top row is its newest title, and every row
        // shown belongs to it.
        List<String> rows = rows(home, video);
        assertEquals(titles("33").get(0), rows.get(0));
        assertTrue(titles("33").containsAll(rows));
        // each row shows its picture, its title on it
        assertTrue(list(video).getChildAt(0).findViewById(R.id.iv_video_img).isShown());

        // Tapping the second tab's text clicks its nearest clickable ancestor. The visible rows
        // must then equal channel 34's titles, newest first.
        clickText(video.rootView.findViewById(R.id.video_tab), expected.get(1));
        waitFor("the second channel's videos", () -> titles("34").equals(titles(home, video)));
    }

    @Test
    public void tappingTheTabAgainAddsNewVideosAndScrollingDownLoadsOlderOnes() throws Exception {
        List<JSONObject> added = new ArrayList<>();
        try {
            // Adds five old videos with addtimes just below 1700000000, so the oldest of them
            // falls beyond the first page.
            for (int i = 0; i < 5; i++) {
                added.add(video("2900" + i, "旧视频" + i, 1700000000L - i));
            }
            HomeActivity home = home();
            VideoFragment video = videoTab(home);
            rows(home, video);

            // A video dated a minute in the future sorts above every other, so it shows whether
            // the refresh fetched new items.
            added.add(video("29100", "刚刚上传的视频", now() + 60));
            // Records the log length before the tap, so only entries made after it are searched
            // for the Newest request.
            int tapped = server.state.log.size();
            home.findViewById(R.id.seal_foundation).performClick();
            waitFor("the new video on top", () -> "刚刚上传的视频".equals(titles(home, video).get(0)));
            assertTrue(server.state.log.subList(tapped, server.state.log.size()).toString().contains("video/Newest/"));

            // the first page held the ten newest; the bottom of the list asks for the older ones
            int before = server.state.log.size();
            ListView list = list(video);
            // Each poll scrolls 5000 px further down and checks again, reaching the end of the
            // list until the oldest added video appears.
            waitFor("the older videos", () -> {
                list.scrollListBy(5000);
                return titles(home, video).contains("旧视频4");
            });
            assertTrue(server.state.log.subList(before, server.state.log.size()).toString().contains("news/list/"));
        } finally {
            // Removes the added videos from the shared list even when an assertion failed.
            server.state.list("videos").removeAll(added);
        }
    }

    @Test
    public void videoPageShowsThePublisherRelatedVideosCommentsAndPlaysTheSignedAddress() throws Exception {
        HomeActivity home = home();
        VideoFragment video = videoTab(home);
        // Picks the video from the 北京时间 source, whose play address has to be requested from the
        // btime host before it can play.
        JSONObject btime = server.state.find("videos", "source", "北京时间");
        VideoPlayerActivity player = open(home, video, btime.getString("title"));

        List<String> shown = texts(player.getWindow().getDecorView());
        // The publisher is looked up in media by the video's mediaId, and its name must appear on
        // the page.
        JSONObject media = server.state.find("media", "id", btime.getString("mediaId"));
        assertTrue(shown.contains(btime.getString("title")));
        assertTrue(shown.contains(media.getString("name")));
        // The related videos in fra_comment must begin with channel 33's newest title.
        waitFor("the related videos", () -> texts(player.findViewById(R.id.fra_comment)).contains(titles("33").get(0)));
        assertTrue(player.getSupportFragmentManager().findFragmentById(R.id.commentaries) instanceof CommentariesFragment);
        assertTrue(player.getSupportFragmentManager().findFragmentById(R.id.video_bottom) instanceof ButtonCommentFragment);
        player.findViewById(R.id.video_share).performClick();
        // Idling the main looper runs the work the click posted, so the share dialog exists before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.getFragmentManager().findFragmentByTag("showShareDialog") instanceof ShareLoginFragmentDialog);

        // The expected address is the btimeVideos entry keyed by the video's content field. The
        // request to the btime play endpoint must also appear in the log.
        String address = server.state.obj("btimeVideos").getString(btime.getString("content"));
        JZVideoPlayer p = player.findViewById(R.id.detail_video);
        waitFor("the btime play address", () -> address.equals(url(p)));
        assertTrue(server.state.log.toString().contains("third.api.btime.com/Yuekan/videoPlay"));

        // a related video opens in a new page, which plays its own address
        JSONObject other = server.state.find("videos", "news_id", newestVideoId(0));
        // The first related row is channel 33's newest video. Clicking it finishes this page and
        // starts a new one, which must play that video's videosrc.
        ListView related = player.findViewById(R.id.listView_video);
        related.performItemClick(related, 0, 0);
        assertTrue(player.isFinishing());
        VideoPlayerActivity next = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(player).getNextStartedActivity()).setup().get();
        JZVideoPlayer q = next.findViewById(R.id.detail_video);
        waitFor("the related video's address", () -> other.getString("videosrc").equals(url(q)));
    }

    @Test
    public void aVideoGoneOrAWrongSignShowsNoVideo() throws Exception {
        HomeActivity home = home();
        VideoFragment video = videoTab(home);
        JSONObject first = server.state.find("videos", "news_id", newestVideoId(0));
        rows(home, video);
        // With the video removed from the server, its page shows the retry view instead of
        // ll_video. The finally block puts the video back at index 0.
        server.state.list("videos").remove(first);
        VideoPlayerActivity player;
        try {
            player = open(home, video, first.getString("title"));
            waitFor("the retry view", () -> player.findViewById(R.id.sr_no_emptyview).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, player.findViewById(R.id.ll_video).getVisibility());
        } finally {
            server.state.list("videos").add(0, first);
        }
        // With the video restored, tapping the retry view loads it again and the player receives
        // its videosrc.
        player.findViewById(R.id.ll_no_emptyview).performClick();
        JZVideoPlayer p = player.findViewById(R.id.detail_video);
        waitFor("the video after a retry", () -> first.getString("videosrc").equals(url(p)));

        // the btime host's key changed after the app got it from the policy: the host refuses the sign
        JSONObject btime = server.state.find("videos", "source", "北京时间");
        // Keeps the key the app already received, so the finally block can restore it after the
        // server starts expecting a different one.
        JSONObject key = server.state.obj("policy").getJSONObject("bjTimeVideo");
        String appKey = key.getString("key");
        key.put("key", "a-newer-key");
        try {
            int before = server.state.log.size();
            VideoPlayerActivity bt = open(home, video, btime.getString("title"));
            // Waits until the play request is logged, then sleeps 500 ms and idles the looper so
            // the refused reply is handled before checking that the player has no data source.
            waitFor("the btime answer", () -> server.state.log.subList(before, server.state.log.size()).toString()
                    .contains("Yuekan/videoPlay"));
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(((JZVideoPlayer) bt.findViewById(R.id.detail_video)).dataSourceObjects);
        } finally {
            key.put("key", appKey);
        }
    }

    @Test
    public void followingThePublisherIsKeptForTheUserOrLocallyForAGuest() throws Exception {
        // Runs as a guest until the loginAs below. Following stores an Attention row keyed by
        // mediaId in the local database and sends no Follow/ request.
        HomeActivity guestHome = home();
        JSONObject g = server.state.find("videos", "news_id", newestVideoId(0));
        VideoPlayerActivity guest = open(guestHome, videoTab(guestHome), g.getString("title"));
        int before = server.state.log.size();
        TextView follow = guest.findViewById(R.id.article_detail_attention);
        follow.performClick();
        assertEquals("已关注", follow.getText().toString());
        assertNotNull(DBManager.getInstance(guest).getDaoSession().getAttentionDao().load(g.getString("mediaId")));
        assertFalse(server.state.log.subList(before, server.state.log.size()).toString().contains("Follow/"));

        JSONObject v = server.state.find("videos", "source", "北京时间");
        // The logged-in case uses a publisher other than the guest's, so the guest's local follow
        // cannot already mark it as followed.
        assertFalse(g.getString("mediaId").equals(v.getString("mediaId")));
        JSONObject user = loginAs("13800001010");
        HomeActivity home = home();
        VideoPlayerActivity player = open(home, videoTab(home), v.getString("title"));
        TextView button = player.findViewById(R.id.article_detail_attention);
        button.performClick();
        waitFor("the follow", () -> "已关注".equals(button.getText().toString()));
        // The server's user record holds the follows. Following adds this publisher as the first
        // entry, and unfollowing empties the array again.
        JSONArray follows = user.getJSONArray("follows");
        assertEquals(v.getString("mediaId"), follows.getJSONObject(0).getString("mediaId"));
        button.performClick();
        waitFor("the unfollow", () -> "关注".equals(button.getText().toString()));
        assertTrue(user.getJSONArray("follows").isEmpty());
    }

    @Test
    public void withBaiduContentTheVideoTabIsAWebChannelWhoseLinksOpenArticlePages() throws Exception {
        // baiduContent is read while the app starts, so it is set back to 0 in finally right after
        // home(), and this home screen keeps the web channel.
        server.state.obj("policy").put("baiduContent", 1);
        HomeActivity home;
        try {
            home = home();
        } finally {
            server.state.obj("policy").put("baiduContent", 0);
        }
        home.findViewById(R.id.seal_foundation).performClick();
        // Idles the main looper for a second so the web channel's first page load is issued.
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        com.tencent.smtt.sdk.WebView web = home.findViewById(R.id.video_list_web);
        android.webkit.WebView page = (android.webkit.WebView) web.getView();
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://cpu.baidu.com/"));

        String link = "https://cpu.baidu.com/1033/db657133/detail/1.html";
        // The WebViewClient takes over the detail link (returns true) and starts
        // ArticleWebActivity, which must load exactly that link.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleWebActivity.class.getName(), next.getComponent().getClassName());
        ArticleWebActivity article = Robolectric.buildActivity(ArticleWebActivity.class, next).setup().get();
        com.tencent.smtt.sdk.WebView articleWeb = article.findViewById(R.id.webview);
        assertEquals(link, shadowOf((android.webkit.WebView) articleWeb.getView()).getLastLoadedUrl());
    }

    // ---- helpers ----

    private static long now() {
        // The current time in whole seconds, the unit that addtime uses.
        return System.currentTimeMillis() / 1000;
    }

    /** Adds a video of the 推荐 video channel to the stand-in's state. */
    private static JSONObject video(String id, String title, long addtime) {
        // new JSONObject(true) keeps insertion order. The copy starts from video 2001's fields,
        // then replaces id, title, addtime and the class list, so it keeps all of 2001's other
        // fields.
        JSONObject v = new JSONObject(true);
        v.putAll(server.state.find("videos", "news_id", "2001"));
        v.put("news_id", id);
        v.put("title", title);
        v.put("addtime", String.valueOf(addtime));
        JSONArray cls = new JSONArray();
        cls.add("33");
        v.put("class", cls);
        // The video goes to the end of the shared list, so callers must remove it again, as the
        // finally block in the paging test does.
        server.state.list("videos").add(v);
        return v;
    }

    /** The launcher, then the home screen it opens. */
    private static HomeActivity home() {
        // a phone's list is used by touch (Robolectric starts out of touch mode, where a list keeps a selection)
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // setup() runs the launcher through create, start and resume.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // the policy's reply handled (not only its request logged): HomeActivity reads it
        waitFor("the policy", () -> !SetData.getBaiduContent().isEmpty());
        // Then 2.1 s of main-looper time lets the launcher's delayed work run, including the start
        // of the home screen that getNextStartedActivity reads next.
        shadowOf(Looper.getMainLooper()).idleFor(2100, TimeUnit.MILLISECONDS);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(loading).getNextStartedActivity()).setup().get();
        // A first layout gives the home screen's views their sizes before any row is read.
        layout(home);
        return home;
    }

    /** Taps the video tab and waits for its channel tabs. */
    private static VideoFragment videoTab(HomeActivity home) {
        // Takes the last VideoFragment in the manager's list. v is a final copy so the lambda can
        // use it.
        home.findViewById(R.id.seal_foundation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoFragment video = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoFragment) {
                video = (VideoFragment) f;
            }
        }
        VideoFragment v = video;
        // More than one tab text means the channels have loaded.
        waitFor("the video channels", () -> texts(v.rootView.findViewById(R.id.video_tab)).size() > 1);
        return v;
    }

    /** Waits for the current channel's rows and returns their titles. */
    private static List<String> rows(HomeActivity home, VideoFragment video) {
        // Returns only after at least one row title is visible, so callers never get the empty
        // list shown while loading.
        waitFor("the videos", () -> !titles(home, video).isEmpty());
        return titles(home, video);
    }

    /** Taps the row with the title and opens the page it starts. */
    private static VideoPlayerActivity open(HomeActivity home, VideoFragment video, String title) {
        // Each poll lays out the screen and looks for a visible row with the title, scrolling 300
        // px further when it is absent. A title that never appears keeps the scrolling going until
        // waitFor gives up.
        ListView list = list(video);
        waitFor("the row " + title, () -> {
            layout(home);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.tv_video_title);
                if (t != null && title.equals(t.getText().toString())) {
                    return true;
                }
            }
            list.scrollListBy(300);
            return false;
        });
        // Clicks ll_video_item in each visible row whose title matches; the home screen then
        // records a start.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_video_title);
            if (t != null && title.equals(t.getText().toString())) {
                list.getChildAt(i).findViewById(R.id.ll_video_item).performClick();
            }
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // The page counts as open when its title bar shows the title or the retry view is visible,
        // so a failed load also returns the page.
        waitFor("the video page", () -> {
            layout(player);
            return texts(player.findViewById(R.id.rl_title)).contains(title)
                    || player.findViewById(R.id.sr_no_emptyview).getVisibility() == View.VISIBLE;
        });
        return player;
    }

    /** The titles of a channel's videos in the state, newest first. */
    private static List<String> titles(String channel) {
        // Keeps the videos whose class array contains the channel id, then sorts them by addtime,
        // largest first. addtime is stored as a string and read as a long.
        List<JSONObject> items = new ArrayList<>();
        for (Object o : server.state.list("videos")) {
            if (((JSONObject) o).getJSONArray("class").contains(channel)) {
                items.add((JSONObject) o);
            }
        }
        items.sort((a, b) -> Long.compare(b.getLongValue("addtime"), a.getLongValue("addtime")));
        List<String> out = new ArrayList<>();
        for (JSONObject o : items) {
            out.add(o.getString("title"));
        }
        return out;
    }

    /** The id of the 推荐 video channel's i-th newest video. */
    private static String newestVideoId(int i) {
        // Maps the i-th newest title of channel 33 back to its news_id.
        return server.state.find("videos", "title", titles("33").get(i)).getString("news_id");
    }

    /** The titles of the rows the current channel's list shows. */
    private static List<String> titles(HomeActivity home, VideoFragment video) {
        // Returns only the rows currently laid out, not the whole adapter; with no visible channel
        // list the result is empty.
        layout(home);
        List<String> out = new ArrayList<>();
        ListView list = list(video);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_video_title);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** The list of the channel page shown. */
    private static ListView list(VideoFragment video) {
        // The visible channel page is the VideoListFragment whose user-visible hint is set and
        // whose view exists. If none matches, null is returned.
        for (Fragment f : video.getChildFragmentManager().getFragments()) {
            if (f instanceof VideoListFragment && f.getUserVisibleHint() && f.getView() != null) {
                return f.getView().findViewById(R.id.listView);
            }
        }
        return null;
    }

    /** The address the player was set up with, or null. */
    private static String url(JZVideoPlayer player) {
        // Without a data source the player was never given a video, so the result is null.
        // Otherwise it is getCurrentUrl's value as a string.
        return player.dataSourceObjects == null ? null : String.valueOf(player.getCurrentUrl());
    }

    private static void layout(Activity a) {
        // Measures and lays out the whole window at exactly 720×1280 px, so the ListViews create
        // their visible rows for the helpers to read.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Clicks the clickable view holding the text. */
    private static void clickText(View v, String text) {
        // Collects every TextView with exactly this text in tree order, takes the first, climbs to
        // its nearest clickable ancestor and clicks it. It then idles the looper so the work the
        // click posted runs.
        List<View> found = new ArrayList<>();
        find(v, text, found);
        View target = found.get(0);
        while (!target.isClickable()) {
            target = (View) target.getParent();
        }
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void find(View v, String text, List<View> into) {
        // Unlike TaskCentreTest.find, this gathers all matches rather than stopping at the first,
        // and compares with toString() and equals.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            into.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), text, into);
            }
        }
    }
}
