/*
 * Opens HomeActivity on the discover tab and checks where its rows lead for a logged-in user and
 * for a guest. With app channel "0", a single hot-news entry replaces the list. page finds the tab
 * fragment's view, and discover clicks the tab and can wait for a row title. tap climbs from a
 * title's view to its ListView row, clicks the row and returns the intent that was started. Row
 * titles arrive from the server asynchronously, hence the waits.
 */
package com.telnono.quanmin.app.task;

import static com.telnono.quanmin.app.task.TaskCentreTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.telnono.quanmin.app.AppTestBase;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.ArticleDetailActivity;
import com.telnono.quanmin.app.ui.activity.FoundWebViewActivity;
import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.ui.activity.LoginQuickActivity;
import com.telnono.quanmin.app.ui.activity.TaskNewActivity;
import com.telnono.quanmin.app.ui.activity.task.SignInActivity;
import com.telnono.quanmin.app.ui.fragment.FoundNewFragment;
import com.telnono.quanmin.app.utils.SetData;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The discover tab (home tab 2, FoundNewFragment): its rows from Findsec/list/ and where each leads. */
public class DiscoverTest extends AppTestBase {

    /** The discover page's view. */
    static View page(HomeActivity home) {
        // Searches every attached support fragment; null means the fragment or its view does not
        // exist yet, and callers treat that as not loaded.
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FoundNewFragment) {
                return f.getView();
            }
        }
        return null;
    }

    static HomeActivity discover(String row) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.seal_institution).performClick();
        // null skips the wait, for the channel-0 case where no list rows are expected.
        if (row != null) {
            waitFor("the discover rows", () -> find(page(home), row) != null);
        }
        return home;
    }

    /** Taps the row showing this title and returns the screen it starts. */
    static Intent tap(HomeActivity home, String title) {
        View v = find(page(home), title);
        // Climbs to the direct child of the ListView; the title must sit inside a ListView row.
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        ListView list = (ListView) v.getParent();
        // The position comes from getPositionForView, so it matches the row whatever the scroll.
        list.performItemClick(v, list.getPositionForView(v), 0);
        // Each tap consumes one intent from the shadow's queue of started activities, so a tap
        // that starts nothing returns null.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void discoverRowsOpenSignInTasksAndWebPages() throws Exception {
        loginAs("13800120201");
        HomeActivity home = discover("每日签到");
        assertEquals(SignInActivity.class.getName(), tap(home, "每日签到").getComponent().getClassName());
        assertEquals(TaskNewActivity.class.getName(), tap(home, "任务中心").getComponent().getClassName());
        Intent web = tap(home, "幸运抽奖");
        assertEquals(FoundWebViewActivity.class.getName(), web.getComponent().getClassName());
        // Web rows carry their URL and row id as extras.
        assertEquals(server.baseUrl() + "h5/lottery", web.getStringExtra("url"));
        assertEquals("2003", web.getStringExtra("id"));
        // The URL is fetched from the test server, so the check is on the served page rather than
        // only on the extra.
        String invite = WebTaskPagesTest.fetch(tap(home, "邀请好友").getStringExtra("url"), "GET");
        assertTrue(invite, invite.contains("<title>邀请好友</title>"));
    }

    @Test
    public void guestsGoToLoginAndChannelZeroShowsOnlyHotNews() throws Exception {
        HomeActivity home = discover("每日签到");
        // Guests are sent to quick login, whether the row is native or a web page.
        assertEquals(LoginQuickActivity.class.getName(), tap(home, "每日签到").getComponent().getClassName());
        assertEquals(LoginQuickActivity.class.getName(), tap(home, "幸运抽奖").getComponent().getClassName());

        // Set before the next HomeActivity is built, so the new discover page reads channel 0.
        SetData.setAppChannel("0");
        HomeActivity zero = discover(null);
        // There is no row title to wait for here, so the wait is only for the fragment's view.
        waitFor("the discover page", () -> page(zero) != null);
        View hot = page(zero).findViewById(R.id.hot_news);
        assertEquals(View.VISIBLE, hot.getVisibility());
        assertEquals(View.GONE, page(zero).findViewById(R.id.listview).getVisibility());
        hot.performClick();
        Intent next = shadowOf(zero).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        // The hot-news entry passes the literal newsId "rand" together with a quoTa extra.
        assertEquals("rand", next.getStringExtra("newsId"));
        assertNotNull(next.getStringExtra("quoTa"));
    }
}
