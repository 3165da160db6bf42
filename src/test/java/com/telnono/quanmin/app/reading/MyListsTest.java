/*
 * Tests the user centre's lists: reading history, favourites and follows. Logged-in tests seed the
 * server's record for the user, then check the rows shown and that a deletion changes that record.
 * Guest tests check that the data stays on the device and that no collect or follow request is
 * sent. The last test logs in by SMS code and checks that the guest's favourites and follows move
 * to the new account. `confirm` accepts the latest dialog.
 */
package com.telnono.quanmin.app.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.db.DBManager;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.ui.activity.ArticleDetailActivity;
import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.ui.activity.LoginActivity;
import com.telnono.quanmin.app.ui.activity.LoginQuickActivity;
import com.telnono.quanmin.app.ui.activity.MediaHomePageActivity;
import com.telnono.quanmin.app.ui.activity.MyCollectActivity;
import com.telnono.quanmin.app.ui.activity.MyDetailAttentionActivity;
import com.telnono.quanmin.app.ui.activity.ReadHistoryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The user centre's lists: reading history, favourites, follows. */
public class MyListsTest extends ReadingTestBase {

    @Test
    public void readingHistoryListsAndDeletes() throws Exception {
        JSONObject user = loginAs("13900000951");
        // The history is seeded newest first, and the list is expected to show the titles in that
        // order.
        user.put("history", JSON.parseArray("[{\"newsId\":\"1005\",\"time\":\"1718100200\"},"
                + "{\"newsId\":\"1002\",\"time\":\"1718100100\"}]"));
        ReadHistoryActivity history = start(ReadHistoryActivity.class);
        ListView list = history.findViewById(R.id.lv_read_history);
        waitFor("the history", () -> titles(list).size() == 2);
        assertEquals(Arrays.asList("老歌新唱：综艺舞台上的怀旧金曲", "手机续航新技术：十分钟充满一半电量"), titles(list));

        history.findViewById(R.id.tv_right).performClick();   // 编辑
        layout(history);
        // In edit mode a tap on the row's area selects it, and the delete button then shows how
        // many rows are selected.
        row(history, list, "老歌新唱：综艺舞台上的怀旧金曲").findViewById(R.id.layout_album_list).performClick();
        TextView delete = history.findViewById(R.id.tv_del_cb);
        assertEquals("删除(1)", delete.getText().toString());
        delete.performClick();
        confirm();
        waitFor("the deletion", () -> titles(list).equals(Arrays.asList("手机续航新技术：十分钟充满一半电量")));
        assertEquals(1, user.getJSONArray("history").size());
        assertEquals("1002", user.getJSONArray("history").getJSONObject(0).getString("newsId"));
    }

    @Test
    public void aGuestIsAskedToLogInForTheHistory() throws Exception {
        ReadHistoryActivity history = start(ReadHistoryActivity.class);
        assertEquals(View.VISIBLE, history.findViewById(R.id.ll_no_login).getVisibility());
        history.findViewById(R.id.tv_go_login).performClick();
        Intent login = shadowOf(history).getNextStartedActivity();
        assertEquals(LoginQuickActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void favouritesListAndDelete() throws Exception {
        JSONObject user = loginAs("13900000952");
        // Each favourite carries a `model` built by the server's own list-item format from a
        // fixture item, so the list can show a title without fetching the article.
        user.put("collects", JSON.parseArray("[{\"articleId\":\"1004\",\"time\":\"1718100300\",\"model\":"
                + server.state.listItem(ReadingFixtures.item("1004")) + "},{\"articleId\":\"1009\",\"time\":\"1718100200\","
                + "\"model\":" + server.state.listItem(ReadingFixtures.item("1009")) + "}]"));
        MyCollectActivity favourites = start(MyCollectActivity.class);
        ListView list = favourites.findViewById(R.id.lv_detail_collect);
        waitFor("the favourites", () -> titles(list).size() == 2);
        assertEquals(Arrays.asList("暑期档电影预告片集中亮相", "社区篮球赛打出精气神"), titles(list));

        favourites.findViewById(R.id.tv_right).performClick();   // 编辑
        favourites.findViewById(R.id.iv_select).performClick();  // all
        favourites.findViewById(R.id.tv_del_cb).performClick();
        confirm();
        // The deletion is complete when the server's `collects` array is empty, and the
        // empty-state view then replaces the list.
        waitFor("the deletion", () -> user.getJSONArray("collects").isEmpty());
        waitFor("the empty list", () -> favourites.findViewById(R.id.tv_none_collect).getVisibility() == View.VISIBLE);
    }

    @Test
    public void followsListAndOpenTheAuthor() throws Exception {
        JSONObject user = loginAs("13900000953");
        user.put("follows", JSON.parseArray("[{\"mediaId\":\"502\",\"mediaName\":\"娱乐播报\",\"mediaHead\":\"\",\"time\":\"1718100500\"}]"));
        MyDetailAttentionActivity follows = start(MyDetailAttentionActivity.class);
        ListView list = follows.findViewById(R.id.lv_detail_attention);
        // Lays out on each check so the rows exist when their text is read.
        waitFor("the follows", () -> { layout(follows); return texts(list).contains("娱乐播报"); });
        list.getChildAt(0).findViewById(R.id.ll_msg_reminding).performClick();
        Intent media = shadowOf(follows).getNextStartedActivity();
        assertEquals(MediaHomePageActivity.class.getName(), media.getComponent().getClassName());
        assertEquals("502", media.getStringExtra("mediaId"));
    }

    @Test
    public void aGuestsFavouritesAndFollowsStayOnTheDevice() throws Exception {
        HomeActivity home = home();
        ArticleDetailActivity page = ArticleDetailTest.open(home, "夏季运动小贴士：注意补水和防晒");
        int logged = server.state.log.size();
        // Both taps are made as a guest, so the app must keep the favourite and the follow on the
        // device.
        page.findViewById(R.id.fl_collect_icon).performClick();
        page.findViewById(R.id.article_detail_attention).performClick();

        MyCollectActivity favourites = start(MyCollectActivity.class);
        ListView list = favourites.findViewById(R.id.lv_detail_collect);
        // Read without waiting, so the guest's favourites must already be in the list when the
        // activity starts.
        assertEquals(Arrays.asList("夏季运动小贴士：注意补水和防晒"), titles(list));
        MyDetailAttentionActivity follows = start(MyDetailAttentionActivity.class);
        layout(follows);
        assertTrue(texts(follows.findViewById(R.id.lv_detail_attention)).contains("生活家"));

        favourites.findViewById(R.id.tv_right).performClick();
        favourites.findViewById(R.id.iv_select).performClick();
        favourites.findViewById(R.id.tv_del_cb).performClick();
        confirm();
        assertTrue(titles(favourites.findViewById(R.id.lv_detail_collect)).isEmpty());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.tv_none_collect).getVisibility());
        String calls = server.state.log.subList(logged, server.state.log.size()).toString();
        // Neither the guest's additions nor the deletion may reach the server.
        assertFalse(calls.contains("Collect/") || calls.contains("Follow/"));
    }

    @Test
    public void aGuestsFavouritesAndFollowsGoToTheAccountAtLogin() throws Exception {
        HomeActivity home = home();
        ArticleDetailActivity page = ArticleDetailTest.open(home, "暑期档电影预告片集中亮相");
        page.findViewById(R.id.fl_collect_icon).performClick();
        page.findViewById(R.id.article_detail_attention).performClick();

        // logging in with the phone (LoginQuickActivity -> LoginActivity)
        LoginQuickActivity quick = start(LoginQuickActivity.class);
        quick.findViewById(R.id.iv_phone_login).performClick();
        LoginActivity login = start(LoginActivity.class, shadowOf(quick).getNextStartedActivity());
        String phone = "13900000954";
        ((EditText) login.findViewById(R.id.et_login_number)).setText(phone);
        // Asks the server for a code, which it records under the phone number in `smsCodes`.
        login.findViewById(R.id.tv_login_code).performClick();
        waitFor("the SMS code", () -> server.state.smsCodes.containsKey(phone));
        ((EditText) login.findViewById(R.id.et_login_code)).setText(server.state.smsCodes.get(phone));
        login.findViewById(R.id.bt_login).performClick();
        waitFor("the login", login::isFinishing);

        // `SetData.getUserID()` returns the id of the account just logged in, which is the key of
        // that user on the server.
        JSONObject user = server.state.users.get(SetData.getUserID());
        waitFor("the synced favourites and follows", () -> user.getJSONArray("collects") != null && user.getJSONArray("follows") != null);
        assertEquals("1004", user.getJSONArray("collects").getJSONObject(0).getString("articleId"));
        assertEquals("502", user.getJSONArray("follows").getJSONObject(0).getString("mediaId"));
        // The follow saved on the device as a guest must be moved to the account's uid once the
        // upload is done.
        waitFor("the local follows of the account", () -> user.getString("uid").equals(
                DBManager.getInstance(login).getDaoSession().getAttentionDao().load("502").getUserId()));

        MyCollectActivity favourites = start(MyCollectActivity.class);
        ListView list = favourites.findViewById(R.id.lv_detail_collect);
        waitFor("the favourites", () -> titles(list).equals(Arrays.asList("暑期档电影预告片集中亮相")));
    }

    static void confirm() {
        // Takes the most recent dialog, clicks its positive button, then runs the main looper so
        // the confirmed action completes.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
