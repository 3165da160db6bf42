/*
 * Drives a photo article from the home screen's photo tab into its picture pager, checking the
 * page counter, the captions and the read reward, which is paid only once the last picture is
 * shown. A second test checks that a photo article added without pictures still gets a feed row.
 * Both tests use the ReadingTestBase helpers to find tabs, rows and views. The second test edits
 * the shared server state under its lock and restores it in a finally block, so later tests see
 * the original article list.
 */
package com.telnono.quanmin.app.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.ui.activity.ImagePagerActivity;

import org.junit.Test;

/** A photo article from the 图片 channel: its pictures and captions, the read reward at the end. */
public class PhotoArticleTest extends ReadingTestBase {

    @Test
    public void aPhotoArticleShowsItsPicturesAndPaysAtTheEnd() throws Exception {
        JSONObject user = loginAs("13900000941");
        HomeActivity home = home();
        ChannelsTest.selectTab(home, "图片");
        // The feed loads asynchronously after the tab is selected, so the test polls the adapter's
        // titles until the article is there.
        waitFor("the photo articles", () -> titles(feed(home)).contains("图集：雨后的江南古镇"));
        ListView list = feed(home);
        // row scrolls the article into view and climbs to the list's direct child, so the click
        // lands on that row's image container; Robolectric only records the resulting intent.
        row(home, list, "图集：雨后的江南古镇").findViewById(R.id.ll_img_item).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1011", intent.getStringExtra("imgId"));

        // Starting through start registers the controller, so closeScreens destroys the pager
        // after the test and its reward timer stops with it.
        ImagePagerActivity photos = start(ImagePagerActivity.class, intent);
        // The counter reads position plus one over the picture count, so "1/3" also proves that
        // all three pictures arrived.
        waitFor("the pictures", () -> "1/3".equals(text(photos, R.id.tv_img_pagePos)));
        assertEquals("薄雾中的小河", text(photos, R.id.tv_img_content));
        assertEquals("生活家", text(photos, R.id.tv_hp_author));
        ViewPager pager = photos.findViewById(R.id.img_vp);
        pager.setCurrentItem(1);
        assertEquals("2/3", text(photos, R.id.tv_img_pagePos));
        assertEquals("石桥上的行人", text(photos, R.id.tv_img_content));
        // At the second of three pictures no coin has been paid yet.
        assertEquals(0, user.getIntValue("coin"));

        pager.setCurrentItem(2);
        assertEquals("屋檐下的雨滴", text(photos, R.id.tv_img_content));
        // After page 3 of 3 the reward arrives asynchronously: the balance goes from 0 to 10 and
        // the article id is recorded in readRewards.
        waitFor("the reward", () -> user.getIntValue("coin") == 10);
        assertTrue(user.getJSONArray("readRewards").contains("1011"));
    }

    @Test
    public void aPhotoArticleWithoutPicturesIsListed() throws Exception {
        JSONObject bare = FeedTest.article("1301", "图集：图片还在上传", 1717967000L);
        // These fields are set so that the item lists under the photo tab, as the assertions below
        // expect.
        bare.put("i_type", "3");
        bare.put("i_show", "img_tpl");
        bare.put("class", JSONArray.parseArray("[\"6\"]"));
        // server.state is shared with the server side of the test, so every change to it is made
        // under its lock.
        synchronized (server.state) {
            server.state.list("articles").add(bare);
        }
        try {
            HomeActivity home = home();
            ChannelsTest.selectTab(home, "图片");
            waitFor("the photo articles", () -> titles(feed(home)).contains("图集：图片还在上传"));
            assertTrue(texts(row(home, feed(home), "图集：图片还在上传")).contains("图集：图片还在上传"));
        } finally {
            // This runs even when an assertion fails, so the extra item never leaks into other
            // tests' feeds.
            synchronized (server.state) {
                server.state.list("articles").remove(bare);
            }
        }
    }

    /**
     * The cast requires the id to name a TextView; the method returns the text as it is displayed.
     */
    static String text(ImagePagerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
