/*
 * Tests the media home page: its profile header, its article and video pages, and the follow
 * button, opened either from an article's detail page or directly by an intent carrying a media
 * id. Follower counts are worked out from every server user's `follows` array, so the page's
 * number can be checked against the server. `openMedia` starts the page and waits until the
 * profile name is shown. `pageList` reaches into the pager's fragments to get a page's list.
 */
package com.telnono.quanmin.app.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.ArticleDetailActivity;
import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.ui.activity.MediaHomePageActivity;

import org.junit.Test;

import java.util.Arrays;

/** A media's home page: its profile, its articles and videos, following it. */
public class MediaHomeTest extends ReadingTestBase {

    @Test
    public void theAuthorsPageListsItsArticlesAndVideos() throws Exception {
        HomeActivity home = home();
        ArticleDetailActivity page = ArticleDetailTest.open(home, "城市里的智能路灯会“看”天气");
        // The author area of the detail page starts the media page. The intent it sends is run by
        // `openMedia`.
        page.findViewById(R.id.ll_homepage).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        MediaHomePageActivity media = openMedia(intent);
        assertEquals("科技前沿", text(media, R.id.iv_hp_name));
        // The fan count shown must equal the number of server users following media 501, the
        // author of the opened article.
        assertEquals(String.valueOf(followers("501")), text(media, R.id.tv_hp_fans));

        ListView articles = pageList(media, 0);
        waitFor("the articles", () -> titles(articles).size() == 3);
        assertEquals(Arrays.asList("新一代家用机器人走进普通家庭", "手机续航新技术：十分钟充满一半电量", "城市里的智能路灯会“看”天气"),
                titles(articles));
        ((ViewPager) media.findViewById(R.id.vp_hp)).setCurrentItem(1);
        layout(media);
        ListView videos = pageList(media, 1);
        waitFor("the videos", () -> titles(videos).contains("航拍：云海中的山峰"));
        // The video page is expected to list only some of the fixture videos, and this title must
        // not be among them.
        assertFalse(titles(videos).contains("猫咪第一次见到镜子的反应"));
    }

    @Test
    public void followingOnTheAuthorsPage() throws Exception {
        JSONObject user = loginAs("13900000932");
        Intent intent = new Intent().putExtra("mediaId", "503");
        MediaHomePageActivity media = openMedia(intent);
        int before = followers("503");
        media.findViewById(R.id.tv_hp_attention2).performClick();
        // Both follow buttons must show the followed state, not only the one that was tapped.
        waitFor("the follow", () -> "已关注".equals(text(media, R.id.tv_hp_attention2)));
        assertEquals("已关注", text(media, R.id.tv_hp_attention1));
        assertEquals("503", user.getJSONArray("follows").getJSONObject(0).getString("mediaId"));
        // The server record and the computed count both change by exactly one.
        assertEquals(before + 1, followers("503"));

        // the next visit shows the new follower and the follow
        MediaHomePageActivity again = openMedia(intent);
        waitFor("the new count", () -> String.valueOf(before + 1).equals(text(again, R.id.tv_hp_fans)));
        assertEquals("已关注", text(again, R.id.tv_hp_attention2));
        again.findViewById(R.id.tv_hp_attention2).performClick();
        waitFor("the unfollow", () -> "关注".equals(text(again, R.id.tv_hp_attention2)));
        // Unfollowing brings the count back to its value from before the follow.
        assertEquals(before, followers("503"));
    }

    @Test
    public void anUnknownAuthorShowsTheRetryView() throws Exception {
        // Started directly, not through `openMedia`, because an unknown media never fills in the
        // profile name that `openMedia` waits for.
        MediaHomePageActivity media = start(MediaHomePageActivity.class, new Intent().putExtra("mediaId", "599"));
        waitFor("the retry view", () -> media.findViewById(R.id.sr_no_emptyview).getVisibility() == View.VISIBLE);
        assertEquals("", text(media, R.id.iv_hp_name));
    }

    /** How many users of the stand-in follow the media. */
    static int followers(String mediaId) {
        // Counts every matching entry of every user. A user with no `follows` array is skipped by
        // the null check in the loop condition, and one listing the media twice counts twice. For
        // example, two users each following 503 once give 2.
        int n = 0;
        synchronized (server.state) {
            for (JSONObject u : server.state.users.values()) {
                JSONArray follows = u.getJSONArray("follows");
                for (int i = 0; follows != null && i < follows.size(); i++) {
                    n += mediaId.equals(follows.getJSONObject(i).getString("mediaId")) ? 1 : 0;
                }
            }
        }
        return n;
    }

    static String text(MediaHomePageActivity media, int id) {
        return ((TextView) media.findViewById(id)).getText().toString();
    }

    static MediaHomePageActivity openMedia(Intent intent) {
        // Sets the class on the caller's intent, so the same intent can be passed here again
        // later.
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), MediaHomePageActivity.class);
        MediaHomePageActivity media = start(MediaHomePageActivity.class, intent);
        // Lays out on each check, so the name view's text is read after the page has bound its
        // data.
        waitFor("the profile", () -> {
            layout(media);
            return ((TextView) media.findViewById(R.id.iv_hp_name)).getText().length() > 0;
        });
        return media;
    }

    static ListView pageList(MediaHomePageActivity media, int index) {
        ViewPager pager = media.findViewById(R.id.vp_hp);
        // Goes through the adapter's fragment for that index and looks the list up in the
        // fragment's view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.lv_hp);
    }
}
