/*
 * Covers the message centre and the screens behind it under Robolectric. Each test seeds chats and
 * reminders in server.state through the helpers at the bottom, and reads the stored system
 * notices. It logs a user in or stays a guest, then drives activities by clicking and building the
 * next activity from the intent the previous one started. Lists are read through their adapters
 * rather than the screen, with footers left out of counts. Read flags, unread counts and stored
 * messages are then checked in server state. Paging, pull-to-refresh and a stale login on the chat
 * are exercised too.
 */
package com.telnono.quanmin.app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.AppTestBase;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.ChatActivity;
import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.ui.activity.LoginQuickActivity;
import com.telnono.quanmin.app.ui.activity.MediaHomePageActivity;
import com.telnono.quanmin.app.ui.activity.MsgRemindingActivity;
import com.telnono.quanmin.app.ui.activity.MyDiscipleActivity;
import com.telnono.quanmin.app.ui.activity.MyIncomeNewActivity;
import com.telnono.quanmin.app.ui.activity.MyNotificationActivity;
import com.telnono.quanmin.app.ui.activity.OffInformationActivity;
import com.telnono.quanmin.app.ui.activity.PrivateLetterActivity;
import com.telnono.quanmin.app.ui.activity.ReplyCommentsActivity;
import com.telnono.quanmin.app.ui.activity.TaskNewActivity;
import com.telnono.quanmin.app.ui.activity.task.HelpFeedBackActivity;
import com.telnono.quanmin.app.ui.fragment.UserCenterNewFragment;
import com.telnono.quanmin.app.utils.SetData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The message centre (MyNotificationActivity, from the user centre) and the lists it opens: official
 * notices, reminders, private letters and the chat (also reached from a media home page).
 */
public class MessagesTest extends AppTestBase {

    @Test
    public void theUserCentreOpensTheMessageCentreWithItsCountsAndLatestLines() throws Exception {
        // A chat from 501 and one reminder give the new user unread items, which should light the
        // badge on the home screen.
        String me = loginAs("13800150001").getString("uid");
        chat("501", me, "欢迎关注科技前沿");
        remind(me, 1, "提现到账", "你的提现已到账");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor("the badge on the mine tab", () -> home.findViewById(R.id.resident_red).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.seal_resident).performClick();
        waitFor("the user centre", () -> userCentre(home) != null);
        View centre = userCentre(home);
        waitFor("the user centre's dot", () -> centre.findViewById(R.id.iv_message_remind).getVisibility() == View.VISIBLE);
        centre.findViewById(R.id.ll_user_message).performClick();
        // open drains started intents until the MyNotificationActivity one, so any other start
        // from the click is skipped.
        MyNotificationActivity n = open(home, MyNotificationActivity.class);

        waitFor("the chat line", () -> "欢迎关注科技前沿".equals(text(n, R.id.tv_private_content)));
        // The notices row shows the newest system notice, taken as the last entry of
        // systemNotices.
        assertEquals(lastSystemNotice(), text(n, R.id.tv_off_content));
        assertEquals("你的提现已到账", text(n, R.id.tv_msg_content));
        // No comments were seeded, so that row shows its placeholder and its dot stays gone, while
        // the three seeded kinds show dots.
        assertEquals("暂无评论", text(n, R.id.tv_reply_content));
        for (int dot : new int[]{R.id.iv_red_information, R.id.iv_red_letter, R.id.iv_red_reminding}) {
            assertEquals(View.VISIBLE, n.findViewById(dot).getVisibility());
        }
        assertEquals(View.GONE, n.findViewById(R.id.iv_red_comments).getVisibility());

        // rows[i] and screens[i] pair each entry with the activity its click must start.
        int[] rows = {R.id.ll_off_information, R.id.ll_msg_reminding, R.id.ll_reply_comments, R.id.ll_private_letter};
        Class<?>[] screens = {OffInformationActivity.class, MsgRemindingActivity.class, ReplyCommentsActivity.class,
                PrivateLetterActivity.class};
        for (int i = 0; i < rows.length; i++) {
            n.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aGuestSeesOnlyTheNoticesRowAndAUserWithoutMessagesSeesPlaceholders() throws Exception {
        // No loginAs has run yet, so the page is built for a guest.
        MyNotificationActivity guest = Robolectric.buildActivity(MyNotificationActivity.class).setup().get();
        waitFor("the login prompt", () -> guest.findViewById(R.id.ll_no_login).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, guest.findViewById(R.id.ll_private_letter).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.ll_msg_reminding).getVisibility());
        assertEquals(lastSystemNotice(), text(guest, R.id.tv_off_content));
        // A guest sees the newest notice text but no unread dot on it.
        assertEquals(View.GONE, guest.findViewById(R.id.iv_red_information).getVisibility());
        guest.findViewById(R.id.bt_login).performClick();
        assertEquals(LoginQuickActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // Logged in with nothing seeded, each row falls back to its placeholder text.
        loginAs("13800150002");
        MyNotificationActivity n = Robolectric.buildActivity(MyNotificationActivity.class).setup().get();
        waitFor("the rows", () -> n.findViewById(R.id.ll_private_letter).getVisibility() == View.VISIBLE);
        waitFor("the placeholders", () -> "暂无私信".equals(text(n, R.id.tv_private_content)));
        assertEquals("暂无通知", text(n, R.id.tv_msg_content));
        assertEquals(View.GONE, n.findViewById(R.id.ll_no_login).getVisibility());
        n.findViewById(R.id.ll_private_letter).performClick();
        PrivateLetterActivity letters = open(n, PrivateLetterActivity.class);
        // With no conversations, the letters screen shows tv_none_message.
        waitFor("no letters", () -> letters.findViewById(R.id.tv_none_message).getVisibility() == View.VISIBLE);
    }

    @Test
    public void officialNoticesAreReadOnceShown() throws Exception {
        JSONObject me = loginAs("13800150003");
        MyNotificationActivity n = Robolectric.buildActivity(MyNotificationActivity.class).setup().get();
        waitFor("the unread notices", () -> n.findViewById(R.id.iv_red_information).getVisibility() == View.VISIBLE);
        n.findViewById(R.id.ll_off_information).performClick();
        OffInformationActivity notices = open(n, OffInformationActivity.class);
        ListView list = notices.findViewById(R.id.lv_off_information);
        // The expected size is read from server state, so the test follows however many notices it
        // holds.
        int count = server.state.list("systemNotices").size();
        waitFor("the notices", () -> count(list) == count);
        assertFalse(drawnOver(list));
        View first = row(list, 0);
        assertEquals(lastSystemNotice(), ((TextView) first.findViewById(R.id.tv_system_content)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_red_information).getVisibility());
        // Showing the list moves the user's systemReadId to the notice count, while the first row
        // still shows the dot it had before.
        assertEquals(count, me.getIntValue("systemReadId"));

        // A fresh message centre afterwards shows no notices dot.
        MyNotificationActivity again = Robolectric.buildActivity(MyNotificationActivity.class).setup().get();
        waitFor("the rows", () -> again.findViewById(R.id.ll_private_letter).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.iv_red_information).getVisibility());
    }

    @Test
    public void eachReminderRoutesByItsTypeAndIsReadOnceShown() throws Exception {
        String me = loginAs("13800150004").getString("uid");
        // Types are added in this order, each with a later time, so type 5, added last, is the
        // newest and its content shows on the message centre row.
        int[] types = {1, 2, 3, 4, 6, 5};
        for (int type : types) {
            remind(me, type, "提醒" + type, "内容" + type);
        }
        MyNotificationActivity n = Robolectric.buildActivity(MyNotificationActivity.class).setup().get();
        waitFor("the reminder row", () -> "内容5".equals(text(n, R.id.tv_msg_content)));
        n.findViewById(R.id.ll_msg_reminding).performClick();
        MsgRemindingActivity reminders = open(n, MsgRemindingActivity.class);
        ListView list = reminders.findViewById(R.id.lv_off_information);
        waitFor("the reminders", () -> count(list) == types.length);
        assertFalse(drawnOver(list));
        // Showing the list marks every reminder of this user read in server state.
        for (Object o : server.state.list("reminds")) {
            if (me.equals(((JSONObject) o).getString("uid"))) {
                assertTrue(((JSONObject) o).getBooleanValue("read"));
            }
        }

        // screens[i] is the activity for types[i]: 1 income, 2 task centre, 3 and 4 disciples, 6
        // help and feedback, while type 5 starts nothing.
        Class<?>[] screens = {MyIncomeNewActivity.class, TaskNewActivity.class, MyDiscipleActivity.class,
                MyDiscipleActivity.class, HelpFeedBackActivity.class, null};
        for (int i = 0; i < types.length; i++) {
            // types[0] (type 1) was added first, so it is the last row, index 5. row() builds a
            // fresh view from the adapter, so rows off screen can be clicked too.
            View r = row(list, types.length - 1 - i); // newest first
            assertEquals("内容" + types[i], ((TextView) r.findViewById(R.id.item_tv_msg_content)).getText().toString());
            assertEquals(View.VISIBLE, r.findViewById(R.id.iv_red_letter).getVisibility());
            r.findViewById(R.id.rl_go).performClick();
            Intent started = shadowOf(reminders).getNextStartedActivity();
            // No start is compared as null against null, which is the expected outcome for type 5.
            assertEquals(screens[i] == null ? null : screens[i].getName(),
                    started == null ? null : started.getComponent().getClassName());
        }
    }

    @Test
    public void aPrivateLetterOpensTheChatWhichIsReadAndAnswered() throws Exception {
        // friend logs in first only to create the account; the later loginAs is the user the
        // screens act for, as the direction of the sent chat confirms.
        JSONObject friend = loginAs("13800150005");
        String me = loginAs("13800150006").getString("uid");
        // 19 chats from me to distinct readers plus the friend's conversation make 20
        // conversations: two pages of 10 and an empty third.
        for (int i = 1; i <= 19; i++) {
            chat(me, "读者" + i, "你好");
        }
        chat(me, friend.getString("uid"), "在吗");
        // The two messages from friend to me stay unread, which the row's badge shows as 2.
        chat(friend.getString("uid"), me, "在的");
        chat(friend.getString("uid"), me, "明天见");
        MyNotificationActivity n = Robolectric.buildActivity(MyNotificationActivity.class).setup().get();
        waitFor("the chat row", () -> "明天见".equals(text(n, R.id.tv_private_content)));
        n.findViewById(R.id.ll_private_letter).performClick();
        PrivateLetterActivity letters = open(n, PrivateLetterActivity.class);
        ListView list = letters.findViewById(R.id.lv_off_information);
        waitFor("the letters", () -> count(list) == 10);
        scrollToTheEnd(letters, list);
        waitFor("the second page", () -> count(list) == 20);
        scrollToTheEnd(letters, list);
        // the third page is empty: paging ends, with no "no letters" text over the 20 rows
        waitFor("the empty last page", () -> list.findViewById(R.id.footer_progress_bar).getVisibility() == View.GONE);
        assertFalse(drawnOver(list) || letters.findViewById(R.id.tv_none_message).isShown());
        // The last child is the paging footer, so getChildCount() - 2 is the last row: 读者1, the
        // oldest conversation.
        assertEquals("读者1", ((TextView) list.getChildAt(list.getChildCount() - 2).findViewById(R.id.tv_letter_name)).getText().toString());
        // a pull (its spinner's end runs the layout's listener) empties the list until page 1 comes
        // again; a frame drawn meanwhile (layout, then drawing) meets the empty list
        synchronized (server.state) { // the reply waits
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(list.getParent(), "mListener")).onRefresh();
            // The refresh ran on this thread, so the list is already empty while the lock still
            // holds back page 1.
            assertEquals(0, count(list));
            // Laying out and drawing now must run without error on the empty list; nothing else is
            // asserted about that frame.
            layoutScreen(letters.getWindow().getDecorView());
            list.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
        }
        // Leaving the lock lets page 1 arrive again, with the friend's conversation first as the
        // newest.
        waitFor("the first page again", () -> count(list) == 10);
        View letter = row(list, 0);
        assertEquals(friend.getString("alias"), ((TextView) letter.findViewById(R.id.tv_letter_name)).getText().toString());
        assertEquals("明天见", ((TextView) letter.findViewById(R.id.tv_letter_content)).getText().toString());
        assertEquals("2", ((TextView) letter.findViewById(R.id.tv_red_information)).getText().toString());

        letter.findViewById(R.id.ll_off_information).performClick();
        ChatActivity chat = open(letters, ChatActivity.class);
        ListView talk = chat.findViewById(R.id.lv_chat);
        // The chat holds the three messages between the two: mine on the right, the friend's on
        // the left.
        waitFor("the talk", () -> talk.getAdapter() != null && talk.getAdapter().getCount() == 3);
        assertEquals("在吗", ((TextView) row(talk, 0).findViewById(R.id.tv_chatRight_content)).getText().toString());
        assertEquals("明天见", ((TextView) row(talk, 2).findViewById(R.id.tv_chatLeft_content)).getText().toString());
        // Opening the chat marks both messages to me read in server state.
        assertEquals(0, unreadChats(me));

        // Empty input is refused locally with a toast.
        chat.findViewById(R.id.tv_chat_send).performClick();
        assertEquals("请输入聊天内容", ShadowToast.getTextOfLatestToast());
        EditText input = chat.findViewById(R.id.et_chat_content);
        input.setText("好的");
        chat.findViewById(R.id.tv_chat_send).performClick();
        waitFor("the answer in the talk", () -> talk.getAdapter().getCount() == 4);
        assertEquals("好的", ((TextView) row(talk, 3).findViewById(R.id.tv_chatRight_content)).getText().toString());
        // After a send the input is cleared, and the stored chat runs from me to friend.
        assertEquals("", input.getText().toString());
        JSONObject sent = server.state.find("chats", "content", "好的");
        assertEquals(me, sent.getString("from"));
        assertEquals(friend.getString("uid"), sent.getString("to"));
    }

    @Test
    public void aMediaHomePageOpensTheChatForUsersOnly() throws Exception {
        // A bare Activity only calls startHomePageActivity; the page is then built from the intent
        // that caller started.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaHomePageActivity.startHomePageActivity(caller, "502");
        MediaHomePageActivity page = Robolectric.buildActivity(MediaHomePageActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.letter).performClick();
        // As a guest the letter button leads to the login screen.
        assertEquals(LoginQuickActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        String me = loginAs("13800150007").getString("uid");
        // After login the click is retried on each poll until a ChatActivity intent is queued.
        // peek leaves that intent for the get that follows.
        waitFor("the media's chat", () -> {
            page.findViewById(R.id.letter).performClick();
            Intent in = shadowOf(page).peekNextStartedActivity();
            return in != null && ChatActivity.class.getName().equals(in.getComponent().getClassName());
        });
        Intent in = shadowOf(page).getNextStartedActivity();
        assertEquals("502", in.getStringExtra("mediaId"));
        assertEquals("娱乐播报", in.getStringExtra("chatName"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, in).setup().get();
        ((EditText) chat.findViewById(R.id.et_chat_content)).setText("想看更多综艺");
        chat.findViewById(R.id.tv_chat_send).performClick();
        // A message to a media is stored with the media id as its to field.
        waitFor("the message sent", () -> server.state.find("chats", "content", "想看更多综艺") != null);
        JSONObject sent = server.state.find("chats", "content", "想看更多综艺");
        assertEquals(me, sent.getString("from"));
        assertEquals("502", sent.getString("to"));
    }

    @Test
    public void aChatWhoseLoginWentStaleCanStillBePulled() throws Exception {
        JSONObject me = loginAs("13800159001");
        // the same account logged in on another device since: this one's token answers 120020, without messages
        synchronized (server.state) {
            // Logging the same number in again under the lock is what leaves the app's saved login
            // stale.
            server.state.login("mobile", "13800159001", me.getString("alias"), "");
        }
        Intent in = new Intent().putExtra("mediaId", "502").putExtra("chatName", "娱乐播报");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, in).setup().get();
        // The stale reply makes the app drop its user id, which this wait polls through SetData.
        waitFor("the stale login's reply", () -> SetData.getUserID().isEmpty());
        // Log position before the pull, so only later requests are searched for Chat/getinfo.
        int logged = server.state.log.size();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(chat.findViewById(R.id.swipe_refresh_layout), "mListener")).onRefresh();
        waitFor("the chat asked again", () -> server.state.log.subList(logged, server.state.log.size()).toString().contains("Chat/getinfo"));
        // Even after the repeated request the list holds no rows.
        assertEquals(0, ((ListView) chat.findViewById(R.id.lv_chat)).getAdapter().getCount());
    }

    // ---- helpers

    private static void chat(String from, String to, String content) {
        // new JSONObject(true) keeps keys in insertion order.
        JSONObject c = new JSONObject(true);
        c.put("from", from);
        c.put("to", to);
        c.put("content", content);
        synchronized (server.state) {
            // time is a fixed base plus the list's size, so each added chat is one later than the
            // last: with 21 chats stored, the next gets base + 21.
            c.put("time", 1718000000L + server.state.list("chats").size());
            // New chats start unread.
            c.put("read", false);
            server.state.list("chats").add(c);
        }
    }

    private static void remind(String uid, int type, String title, String content) {
        JSONObject r = new JSONObject(true);
        r.put("uid", uid);
        r.put("type", type);
        r.put("title", title);
        r.put("content", content);
        r.put("urlDes", "查看");
        synchronized (server.state) {
            // Same ordering rule as chats. The reminder tests rely on it for newest-first rows and
            // for the message centre's latest line.
            r.put("time", 1718000000L + server.state.list("reminds").size());
            r.put("read", false);
            server.state.list("reminds").add(r);
        }
    }

    private static int unreadChats(String uid) {
        int n = 0;
        for (Object o : server.state.list("chats")) {
            JSONObject c = (JSONObject) o;
            // getBooleanValue reads a missing read flag as false, so such chats count as unread.
            n += uid.equals(c.getString("to")) && !c.getBooleanValue("read") ? 1 : 0;
        }
        return n;
    }

    private static String lastSystemNotice() {
        // The newest notice is taken as the last entry of systemNotices; an empty list would throw
        // here.
        return server.state.list("systemNotices").getJSONObject(server.state.list("systemNotices").size() - 1).getString("content");
    }

    private static View userCentre(HomeActivity home) {
        // Returns the view only once the fragment has one, so waitFor can poll until the user
        // centre is drawn.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterNewFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** The activity the caller started last, built from its intent. */
    private static <T extends Activity> T open(Activity caller, Class<T> type) {
        // Started intents are taken in order and skipped until one names type's class. An intent
        // without a component counts as no match.
        Intent in = shadowOf(caller).getNextStartedActivity();
        while (in != null && !type.getName().equals(in.getComponent() == null ? null : in.getComponent().getClassName())) {
            in = shadowOf(caller).getNextStartedActivity();
        }
        // Fails the test, naming the class, if no such intent was started.
        assertFalse("opened " + type.getSimpleName(), in == null);
        return Robolectric.buildActivity(type, in).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int count(ListView list) {
        // -1 while no adapter is set, so comparisons with real counts stay false during waits.
        // Footers such as the paging progress row are left out.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The list scrolled down to its last row, as the user's finger leaves it (a layout of the screen). */
    private static void scrollToTheEnd(Activity page, ListView list) {
        // The selection is the adapter's last position, footers included. The screen layout that
        // follows applies it, as a real scroll would.
        list.setSelection(list.getAdapter().getCount() - 1);
        layoutScreen(page.getWindow().getDecorView());
    }

    private static View row(ListView list, int i) {
        // A fresh view bound to position i with no recycled view, so rows off screen can be read
        // and clicked without scrolling.
        return list.getAdapter().getView(i, null, list);
    }
}
