/*
 * Exercises TaskNewActivity, the task centre, with view helpers (find, text, goButton) that
 * SignInTest also imports, plus onHomeTab and count. The first test seeds a user's balances and a
 * two-level invite chain in server.state. It then clicks each task row's go button and checks
 * which activity starts and with which extras. The second test binds an invite code and checks
 * that the newcomer gift appears and is credited only on the first task-centre visit. count() over
 * the server's request log tells it when the second visit's request has gone out.
 */
package com.telnono.quanmin.app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.AppTestBase;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.BindingPhoneActivity;
import com.telnono.quanmin.app.ui.activity.DownloadTaskActivity;
import com.telnono.quanmin.app.ui.activity.FoundWebViewActivity;
import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.ui.activity.MyDiscipleActivity;
import com.telnono.quanmin.app.ui.activity.TaskNewActivity;
import com.telnono.quanmin.app.ui.activity.task.InvitationFriendsNewActivity;
import com.telnono.quanmin.app.ui.activity.task.InvitationNumberActivity;
import com.telnono.quanmin.app.ui.activity.task.SignInActivity;
import com.telnono.quanmin.app.ui.fragment.ArticleFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The task centre (TaskNewActivity): balances, invite code, the task list, each task's screen, the newcomer gift. */
public class TaskCentreTest extends AppTestBase {

    /** The view under root showing exactly this text, or null. */
    static TextView find(View root, String text) {
        // Searches depth-first in pre-order: the root is tested before its children, and children
        // are visited in index order, so the first match in layout order wins. contentEquals needs
        // the whole text to match, so "+10" does not match "+10金币". A null root matches neither
        // instanceof check and yields null.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Whether the home screen shows its home tab (ArticleFragment) and no other. */
    static boolean onHomeTab(HomeActivity home) {
        // Returns false when a fragment in contentFra has the wrong visibility: an ArticleFragment
        // that is hidden, or any other fragment that is not hidden. Fragments in other containers
        // are ignored, and with no fragments at all the result is true.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.contentFra && (f instanceof ArticleFragment) == f.isHidden()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The id must name a TextView in the activity's layout. If it is absent, getText throws
     * NullPointerException; if it names another view type, the cast fails.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The go button of the task row with this title. */
    static View goButton(TaskNewActivity a, String title) {
        // Finds the title's TextView, then climbs through parents to the enclosing ll_item_task
        // row, so the go button found belongs to that task's row. The title must be on screen,
        // otherwise find returns null and the loop fails on it.
        View v = find(a.findViewById(R.id.lv_task), title);
        while (v.getId() != R.id.ll_item_task) {
            v = (View) v.getParent();
        }
        return v.findViewById(R.id.bt_task_go);
    }

    @Test
    public void taskCentreShowsBalancesAndTasksAndOpensEachTasksScreen() throws Exception {
        JSONObject user = loginAs("13800120001");
        // Builds the invite chain: the disciple's inviter is the user, and a third account's
        // inviter is the disciple. The user thus has one direct and one second-level invitee,
        // which the two counters below each show as 1.
        synchronized (server.state) {
            user.put("coin", 1234);
            user.put("cash", "5.60");
            JSONObject disciple = server.state.login("mobile", "13800120011", "徒弟", "");
            disciple.put("inviter", user.getString("uid"));
            server.state.login("mobile", "13800120012", "徒孙", "").put("inviter", disciple.getString("uid"));
        }
        TaskNewActivity a = Robolectric.buildActivity(TaskNewActivity.class).setup().get();
        // The three conditions cover the balance, the task list and the invite code. The
        // assertions after the wait read these views.
        waitFor("balances and tasks", () -> "1234".equals(text(a, R.id.tv_task_coin))
                && find(a.findViewById(R.id.lv_task), "下载任务") != null
                && !text(a, R.id.tv_my_invita_code).isEmpty());
        assertEquals("5.60", text(a, R.id.tv_task_cash));
        assertEquals(user.getString("invite_code"), text(a, R.id.tv_my_invita_code));
        assertEquals("1", text(a, R.id.tv_task_apprentice));
        assertEquals("1", text(a, R.id.tv_task_disciple));
        assertNotNull(find(a.findViewById(R.id.lv_task), "+10金币"));
        // The message flipper must contain the first of the server's taskMessages.
        assertNotNull(find(a.findViewById(R.id.task_view_flipper), server.state.list("taskMessages").getString(0)));

        // The copy button puts the invite code on the system clipboard, which is read back through
        // the application's ClipboardManager.
        a.findViewById(R.id.tv_copy_code).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user.getString("invite_code"), clip.getPrimaryClip().getItemAt(0).getText().toString());

        // a home screen runs beneath, on the user tab
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // seal_resident moves the home screen off its home tab, so the later checks can see the
        // tasks that target HomeActivity switch it back.
        home.findViewById(R.id.seal_resident).performClick();
        waitFor("the user tab", () -> !onHomeTab(home));
        // Each row pairs a task title with the activity its go button must start. The rows that go
        // to HomeActivity, MyDiscipleActivity and FoundWebViewActivity get extra checks on the
        // intent inside the loop.
        Object[][] routes = {{"下载任务", DownloadTaskActivity.class}, {"阅读文章", HomeActivity.class},
                {"看视频", HomeActivity.class}, {"看微视", HomeActivity.class}, {"全民看点", HomeActivity.class},
                {"唤醒徒弟", MyDiscipleActivity.class}, {"邀请好友", InvitationFriendsNewActivity.class},
                {"邀请与收益", InvitationNumberActivity.class}, {"每日签到", SignInActivity.class},
                {"绑定手机", BindingPhoneActivity.class}, {"幸运抽奖", FoundWebViewActivity.class}};
        for (Object[] r : routes) {
            goButton(a, (String) r[0]).performClick();
            // getNextStartedActivity removes the recorded intent as it returns it, so each pass of
            // the loop sees only the start caused by its own click.
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals((String) r[0], ((Class<?>) r[1]).getName(), next.getComponent().getClassName());
            if (r[1] == HomeActivity.class) {
                assertEquals("task", next.getStringExtra("task"));
                // no second home screen: the running one comes forward (onNewIntent), switched to its home tab
                assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, a.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode);
                // Once the first home-bound task has switched the tab, it stays on the home tab.
                // Later home-bound passes therefore mainly check the intent and the launch mode.
                waitFor("the home tab", () -> onHomeTab(home));
            } else if (r[1] == MyDiscipleActivity.class) {
                assertEquals("awakenDisciple", next.getStringExtra("discipleVp"));
            } else if (r[1] == FoundWebViewActivity.class) {
                // The lottery task opens FoundWebViewActivity on the server's h5/lottery.html,
                // ending in "?" with no parameters.
                assertEquals(server.baseUrl() + "h5/lottery.html?", next.getStringExtra("url"));
            }
        }
    }

    @Test
    public void newcomerGiftIsShownAndCreditedOnce() throws Exception {
        // The first login exists only to get another account's invite code. The second loginAs
        // makes 13800120002 the user whose coins are checked.
        String code = loginAs("13800120003").getString("invite_code");
        JSONObject user = loginAs("13800120002");
        InvitationNumberActivity number = Robolectric.buildActivity(InvitationNumberActivity.class).setup().get();
        ((EditText) number.findViewById(R.id.ed_number)).setText(code);
        // Confirming the code starts the task centre. peekNextStartedActivity waits for the start
        // without taking the intent; getNextStartedActivity then takes it, so it can be used for
        // two visits below.
        number.findViewById(R.id.ed_number_sure).performClick();
        waitFor("the task centre", () -> shadowOf(number).peekNextStartedActivity() != null);
        Intent intent = shadowOf(number).getNextStartedActivity();
        assertEquals(TaskNewActivity.class.getName(), intent.getComponent().getClassName());
        // asked counts the newcomers requests logged before either visit, so asked + 2 marks that
        // the second visit's request has been logged.
        int asked = count("Tasklist/newcomers");
        TaskNewActivity a = Robolectric.buildActivity(TaskNewActivity.class, intent).setup().get();
        waitFor("the gift", () -> a.getFragmentManager().findFragmentByTag("TaskInvitationDialog") != null);
        DialogFragment gift = (DialogFragment) a.getFragmentManager().findFragmentByTag("TaskInvitationDialog");
        assertEquals("恭喜你获得300金币！", ((TextView) gift.getDialog().findViewById(R.id.tv_get_money)).getText().toString());
        // The balance reads 400 although the dialog names 300. The test fixes both figures and
        // requires the coin log to match the balance.
        assertEquals(400, user.getIntValue("coin"));
        assertEquals(400, coinsLogged(user));
        // tv_flaunt opens FoundWebViewActivity on the url from the server's newcomerGift record,
        // and fetching that url must return the invitation page.
        gift.getDialog().findViewById(R.id.tv_flaunt).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(FoundWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.state.obj("newcomerGift").getString("url"), page.getStringExtra("url"));
        assertTrue(WebTaskPagesTest.fetch(page.getStringExtra("url"), "GET").contains("<title>invitation_friend.html</title>"));

        // The second visit reuses the same intent. After its request is logged, the test waits
        // another 500 ms for the reply to be handled, then expects no gift dialog and an unchanged
        // balance.
        TaskNewActivity again = Robolectric.buildActivity(TaskNewActivity.class, intent).setup().get();
        waitFor("the second reply", () -> count("Tasklist/newcomers") == asked + 2);
        long settle = System.currentTimeMillis() + 500;
        waitFor("the replies to arrive", () -> System.currentTimeMillis() > settle);
        assertNull(again.getFragmentManager().findFragmentByTag("TaskInvitationDialog"));
        assertEquals(400, user.getIntValue("coin"));
    }

    /**
     * Counts the log entries that contain the path as a substring. It holds the server.state lock
     * so the log is not changed while the stream walks it.
     */
    static int count(String path) {
        synchronized (server.state) {
            return (int) server.state.log.stream().filter(l -> l.contains(path)).count();
        }
    }
}
