/*
 * Tests the user centre tab of HomeActivity. It covers the account figures the tab shows from the
 * server, its menu and header links, a refresh once the profile is complete, and the logout that
 * follows when a login elsewhere replaces the token. openUserCenter, text and clickMenu are shared
 * with the binding, profile and settings tests, which reach their screens through this tab. Server
 * records are edited under the state's lock before the views that read them load.
 */
package com.telnono.quanmin.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.AppTestBase;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.ui.activity.BindingPhoneUpdateActivity;
import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.ui.activity.LoginQuickActivity;
import com.telnono.quanmin.app.ui.activity.SetActivity;
import com.telnono.quanmin.app.utils.SetData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** The user centre tab (UserCenterNewFragment, home tab 3). */
public class UserCenterTest extends AppTestBase {

    /** HomeActivity with its user tab chosen, once the profile request has been answered. */
    static ActivityController<HomeActivity> openUserCenter() {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        // seal_resident is the tab button. The tab's list may not exist at first, so the wait
        // checks that it exists and has an adapter.
        home.findViewById(R.id.seal_resident).performClick();
        waitFor("the user centre", () -> home.findViewById(R.id.lv_user) != null
                && ((android.widget.ListView) home.findViewById(R.id.lv_user)).getAdapter() != null);
        return c;
    }

    static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Clicks the menu entry (its R.id.ll_item_user row) whose visible title is the text. */
    static void clickMenu(View menu, String title) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches the text as a case-insensitive substring, and hidden
        // matches are skipped below.
        menu.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) {
                // Walks up from the matched text view to its ll_item_user row, the view that is
                // clicked.
                while (v.getId() != R.id.ll_item_user) {
                    v = (View) v.getParent();
                }
                v.performClick();
                return;
            }
        }
        // Fails the test when no visible entry carries the title.
        throw new AssertionError("no menu entry " + title);
    }

    @Test
    public void userCentreShowsTheAccountAndOpensItsMenu() throws Exception {
        JSONObject user = loginAs("13800000811");
        // Written into the server record under its lock before the tab loads, so the tab shows
        // these figures.
        synchronized (server.state) {
            user.put("coin", 1200);
            user.put("cash", "3.50");
            user.put("diamond", 7);
        }
        HomeActivity home = openUserCenter().get();
        waitFor("the profile", () -> text(home, R.id.tv_user_name).equals(user.getString("alias")));
        assertEquals("3.50", text(home, R.id.tv_user_money));
        assertEquals("1200", text(home, R.id.tv_user_gold));
        assertEquals("7", text(home, R.id.tv_user_diamond));
        assertEquals("阅读达人", text(home, R.id.tv_user_title));
        assertEquals("完善资料可领金币", text(home, R.id.tv_user_des));
        // The description shows while the profile is incomplete; it is hidden once a birthday is
        // set below.
        assertTrue(home.findViewById(R.id.tv_user_des).isShown());
        // The tab also requests a popup; the red packet image turns visible once that request is
        // answered.
        assertTrue(LoginTest.logged("task/Popup/searchperson"));
        waitFor("the popup's red packet", () -> home.findViewById(R.id.ll_user_pic).getVisibility() == View.VISIBLE);

        // the invitation entry's title block starts beside its icon, not mid-row
        layoutScreen(home.getWindow().getDecorView());
        // A layout check: the title block must start within the left quarter of its row.
        ArrayList<View> found = new ArrayList<>();
        home.findViewById(R.id.lv_user).findViewsWithText(found, "邀请好友", View.FIND_VIEWS_WITH_TEXT);
        View block = (View) found.get(0).getParent();
        assertTrue(block.getLeft() < ((View) block.getParent()).getWidth() / 4);

        clickMenu(home.findViewById(R.id.lv_user), "绑定手机");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BindingPhoneUpdateActivity.class.getName(), next.getComponent().getClassName());
        // With a phone bound, the entry opens the update screen and passes the current phone as
        // the phone extra.
        assertEquals("13800000811", next.getStringExtra("phone"));

        home.findViewById(R.id.ll_user_setting).performClick();
        assertEquals(SetActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the profile completed, the label has no description: the hint bar goes, with the old description
        synchronized (server.state) {
            user.put("birthday", "1990-01-01");
        }
        // The event makes the tab load the profile again from the server.
        RxBus.getDefault().post("refreshUserCenter");
        waitFor("the hint bar hidden", () -> home.findViewById(R.id.ll_user_hint).getVisibility() == View.GONE);
        assertFalse(home.findViewById(R.id.tv_user_des).isShown());
    }

    @Test
    public void aLoginElsewhereLogsTheUserOutThenTheInlineWeChatButtonLogsIn() throws Exception {
        loginAs("13800000812");
        synchronized (server.state) {
            // Logs the same phone in again on the server, after which the app's saved token is no
            // longer accepted, as the wait below shows.
            server.state.login("mobile", "13800000812", "", "");
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.seal_resident).performClick();
        // The refused token clears the saved login, user id and token alike.
        waitFor("the refused token", () -> SetData.getUserID().isEmpty());
        assertEquals("", SetData.getToken());

        home.findViewById(R.id.seal_resident).performClick();
        // Clicking the tab again shows the guest view, marked by ll_my_login.
        waitFor("the guest view", () -> home.findViewById(R.id.ll_my_login).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.ll_user_task).performClick();
        // For a guest, the task entry opens the quick-login screen.
        assertEquals(LoginQuickActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.iv_wx_login).performClick();
        // The WeChat button inside the tab logs in without leaving it, and the user's name then
        // replaces the guest view.
        waitFor("the WeChat user", () -> text(home, R.id.tv_user_name).equals("Stand-in weixin user"));
        assertEquals("standin_weixin_openid", server.state.users.get(SetData.getUserID()).getString("wxOpenId"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_user_info).getVisibility());
    }
}
