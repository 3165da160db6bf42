/*
 * Drives MyDiscipleActivity under Robolectric against server.state. Each test seeds users and
 * their invite links, then opens the activity on one tab. It waits for the asynchronous replies to
 * reach the views, then checks texts, colours, dialogs and started intents. The helpers seed
 * disciples, find a tab's fragment view, lay out a RecyclerView to read its rows as strings, and
 * measure text-to-background contrast. State is edited under server.state's lock, and the server's
 * own records (wakeSent, the request log) are checked after the UI acts.
 */
package com.telnono.quanmin.app.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.AppTestBase;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.MyDiscipleActivity;
import com.telnono.quanmin.app.ui.activity.task.TributeRulesActivity;
import com.telnono.quanmin.app.ui.fragment.disciple.AwakenDiscipleFragment;
import com.telnono.quanmin.app.ui.fragment.disciple.MyDiscipleFragment;
import com.telnono.quanmin.app.ui.fragment.disciple.MyDiscipleSonFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** MyDiscipleActivity and its tabs: disciples with their tribute, waking dormant ones, grand-disciples. */
public class DiscipleTest extends AppTestBase {

    /** A user who joined by the master's code; dormant ones registered days ago and were not active since. */
    private static JSONObject disciple(JSONObject master, String phoneOrWx, boolean dormant, int coin) {
        // Edits happen under server.state's lock, the same lock the tests take elsewhere before
        // reading or changing the state, so the record is complete before any other holder of the
        // lock sees it.
        synchronized (server.state) {
            // An id starting with 1 is taken as a phone number and logged in by mobile. Anything
            // else, as in wx-00140702, becomes a WeChat open id, so that disciple has no phone.
            boolean wx = !phoneOrWx.startsWith("1");
            // substring(7) keeps the tail for the nickname: 13900140402 gives 0402 and wx-00140702
            // gives 0702, which the row assertions match on.
            JSONObject u = server.state.login(wx ? "wxOpenId" : "mobile", phoneOrWx, "徒弟" + phoneOrWx.substring(7), "");
            // Setting inviter to the master's uid is what makes this user a disciple. Passing a
            // disciple as master builds a grand-disciple.
            u.put("inviter", master.getString("uid"));
            u.put("coin", coin);
            if (dormant) {
                // regTime is in seconds. Three days (3 × 86400 s) before now marks the user
                // dormant, while non-dormant users keep the time login gave them.
                u.put("regTime", System.currentTimeMillis() / 1000 - 3 * 86400);
            }
            return u;
        }
    }

    /**
     * Builds MyDiscipleActivity and runs it through setup(). A non-null tab is passed as the
     * discipleVp extra, which the tests set to awakenDisciple or discipleSon. Null leaves the page
     * on its default tab, which the first test reads as MyDiscipleFragment.
     */
    private static MyDiscipleActivity open(String tab) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyDiscipleActivity.class);
        if (tab != null) {
            intent.putExtra("discipleVp", tab);
        }
        return Robolectric.buildActivity(MyDiscipleActivity.class, intent).setup().get();
    }

    /** The view of the page's tab of that class. */
    private static View tab(MyDiscipleActivity page, Class<?> type) {
        // Returns the view of the first attached fragment of the given type, or null when none is
        // attached, so callers rely on the tab existing once setup() has returned.
        for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * The cast is unchecked, so id must name a TextView under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether the text stands out from the background it stands on (that of its nearest parent with one) by a contrast of 3 or more. */
    private static boolean readable(View root, int id) {
        View v = root.findViewById(id);
        double text = luminance(((TextView) v).getCurrentTextColor());
        // Climbs from the text view through its parents to the first one with a plain colour
        // background. Some ancestor must have one, or the walk leaves the view tree and the cast
        // or call fails.
        while (!(v.getBackground() instanceof ColorDrawable)) {
            v = (View) v.getParent();
        }
        double back = luminance(((ColorDrawable) v.getBackground()).getColor());
        // Contrast is (lighter + 0.05) / (darker + 0.05). White on black gives 1.05 / 0.05 = 21
        // and passes, while white on a luminance of 0.4 gives 1.05 / 0.45 ≈ 2.33 and fails the 3
        // threshold.
        return (Math.max(text, back) + 0.05) / (Math.min(text, back) + 0.05) >= 3;
    }

    /** A colour's relative luminance, as contrast ratios use it. */
    private static double luminance(int color) {
        double l = 0;
        int[] channels = {Color.red(color), Color.green(color), Color.blue(color)};
        double[] weights = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            double c = channels[i] / 255.0;
            // Each channel is scaled to 0..1 and linearised: values up to 0.03928 are divided by
            // 12.92, others go through the 2.4 power curve. The weights sum to 1, so white gives
            // 1, black 0 and pure red 0.2126.
            l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    /** The texts of each shown row of a list. */
    private static List<String> rows(RecyclerView list) {
        // RecyclerView only creates child rows during layout, so the list is measured and laid out
        // at a fixed 720 × 2000 px. Only rows that fit in that height become children and are
        // read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        List<String> rows = new ArrayList<>();
        // One string per child row: the row's texts are gathered and joined with single spaces,
        // which the regex and endsWith checks rely on.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getChildAt(i), texts);
            rows.add(String.join(" ", texts));
        }
        return rows;
    }

    @Test
    public void myDisciplesShowTheirTributeAndADormantOneIsWokenByAWeChatShare() throws Exception {
        // The logged-in master is itself a disciple of grandMaster, so the page also has a master
        // row with the tribute the master pays upward.
        JSONObject master = loginAs("13900140401");
        JSONObject grandMaster;
        synchronized (server.state) {
            grandMaster = server.state.login("mobile", "13900140400", "祖师", "");
            master.put("inviter", grandMaster.getString("uid"));
            master.put("coin", 300);
        }
        JSONObject active = disciple(master, "13900140402", false, 600);
        JSONObject dormant = disciple(master, "13900140403", true, 0);
        // coinDays maps yyyy-MM-dd dates in the local zone to amounts; yesterday is taken as now
        // minus 86 400 000 ms.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        JSONObject days = new JSONObject();
        days.put(f.format(new Date(System.currentTimeMillis() - 86400000L)), 50);
        days.put(f.format(new Date()), 100);
        active.put("coinDays", days);

        // No tab extra, so the default MyDiscipleFragment view is the one checked.
        MyDiscipleActivity page = open(null);
        View tab = tab(page, MyDiscipleFragment.class);
        // The header counts the dormant disciple too, so two disciples give （2）.
        waitFor("my disciples", () -> text(tab, R.id.my_disciple_num).equals("我的徒儿（2）"));
        // The expected figures are not the raw amounts seeded above (100 and 50 per day, 600 coins
        // in all), so a page that merely echoed the seed would not pass.
        assertEquals("100", text(tab, R.id.tv_today_money));
        assertEquals("10", text(tab, R.id.tv_yesterday_money));
        assertEquals("120", text(tab, R.id.tv_all_money));
        // today's column is chosen; the other two are painted white, on a background they show on
        assertTrue(readable(tab, R.id.tv_yesterday_money) && readable(tab, R.id.tv_totolPay));
        // Looked up inside ll_my_master so these ids resolve to the master row's views.
        assertEquals("祖师", text(tab.findViewById(R.id.ll_my_master), R.id.tv_user_title));
        assertEquals("+60", text(tab.findViewById(R.id.ll_my_master), R.id.tv_allMoney));
        RecyclerView list = tab.findViewById(R.id.listview);
        // Rows are read again on every poll because the list rebinds as replies arrive. Row 0 is
        // the active disciple and row 1 the dormant one.
        waitFor("the disciple rows", () -> rows(list).size() == 2);
        assertTrue(rows(list).get(0), rows(list).get(0).matches("徒弟0402 .* \\+100 今日进贡"));
        assertTrue(rows(list).get(1), rows(list).get(1).endsWith(" 唤醒"));

        // Child 1 is the dormant disciple's row. Its wake button opens a dialog, taken as the
        // latest dialog Robolectric saw.
        list.getChildAt(1).findViewById(R.id.awake_go).performClick();
        Dialog wake = ShadowDialog.getLatestDialog();
        // The description is read from the dialog's decor view and must mention the 48-hour
        // window.
        assertTrue(text(wake.getWindow().getDecorView(), R.id.tv_des).contains("48小时内"));
        // The WeChat path records wakeSent on the dormant user in server state, which the wait
        // polls. A success toast and a changed row label then follow.
        wake.findViewById(R.id.wx_share).performClick();
        waitFor("the wake sent", () -> dormant.containsKey("wakeSent"));
        assertEquals("唤醒成功", ShadowToast.getTextOfLatestToast());
        waitFor("the row updated", () -> rows(list).get(1).endsWith(" 唤醒已发出"));

        // The rules link starts TributeRulesActivity with the invite config's tributeUrl and a
        // fixed title.
        tab.findViewById(R.id.tv_task_view).performClick();
        Intent rules = shadowOf(page).getNextStartedActivity();
        assertEquals(TributeRulesActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(server.state.obj("invite").getString("tributeUrl"), rules.getStringExtra("url"));
        assertEquals("进贡规则", rules.getStringExtra("title"));
    }

    @Test
    public void awakenTabListsTheDormantDisciplesAndDropsAWokenOne() throws Exception {
        // Two dormant disciples and one active one: only the dormant two belong on the awaken tab.
        JSONObject master = loginAs("13900140501");
        disciple(master, "13900140502", true, 0);
        JSONObject dormant = disciple(master, "13900140503", true, 0);
        disciple(master, "13900140504", false, 0);

        MyDiscipleActivity page = open("awakenDisciple");
        View tab = tab(page, AwakenDiscipleFragment.class);
        RecyclerView list = tab.findViewById(R.id.listview);
        waitFor("the dormant disciples", () -> rows(list).size() == 2);
        assertEquals("待唤醒徒儿（2）", text(tab, R.id.tv_awaken_number));
        // Rows keep creation order here, so row 1 is the 0503 disciple, whose record is checked
        // after the wake.
        assertTrue(rows(list).get(1), rows(list).get(1).startsWith("徒弟0503 "));

        list.getChildAt(1).findViewById(R.id.awake_go).performClick();
        // dx_share is the SMS path. It starts an smsto: intent for the disciple's phone, with a
        // body of wakeTitle directly followed by wakeUrl.
        ShadowDialog.getLatestDialog().findViewById(R.id.dx_share).performClick();
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals("smsto:13900140503", sms.getDataString());
        JSONObject cfg = server.state.obj("invite");
        assertEquals(cfg.getString("wakeTitle") + cfg.getString("wakeUrl"), sms.getStringExtra("sms_body"));
        // After the wake the list drops the woken disciple, leaving 0502 alone and the header
        // count at 1.
        waitFor("the woken one dropped", () -> rows(list).size() == 1);
        assertEquals("待唤醒徒儿（1）", text(tab, R.id.tv_awaken_number));
        assertTrue(rows(list).get(0).startsWith("徒弟0502 "));
        assertTrue(dormant.containsKey("wakeSent"));
    }

    @Test
    public void grandDisciplesTabShowsTheirTributeByDay() throws Exception {
        JSONObject master = loginAs("13900140601");
        // son is a direct disciple with no tribute. grandson's inviter is son, so only grandson
        // appears on the grand-disciple tab, with 500 coins and 300 for today.
        JSONObject son = disciple(master, "13900140602", false, 0);
        JSONObject grandson = disciple(son, "13900140603", false, 500);
        JSONObject days = new JSONObject();
        days.put(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 300);
        grandson.put("coinDays", days);

        MyDiscipleActivity page = open("discipleSon");
        View tab = tab(page, MyDiscipleSonFragment.class);
        RecyclerView list = tab.findViewById(R.id.listview);
        waitFor("the grand-disciples", () -> rows(list).size() == 1);
        assertEquals("我的徒孙（1）", text(tab, R.id.disciple_son_number));
        // As on the disciples tab, the shown figures are not the raw seeded amounts of 300 and
        // 500.
        assertEquals("20", text(tab, R.id.tv_today_money));
        assertEquals("50", text(tab, R.id.tv_all_money));
        assertTrue(rows(list).get(0), rows(list).get(0).matches("徒弟0603 .* \\+20 今日进贡"));
        // it opens on today, which is marked, and every day's name and figure can be read
        assertEquals(page.getResources().getColor(R.color.disciple_tv_color), ((TextView) tab.findViewById(R.id.tv_dailyPay)).getCurrentTextColor());
        // Every day label and figure is checked against the background it actually sits on, not
        // the tab's root.
        for (int id : new int[]{R.id.tv_dailyPay, R.id.tv_yesterdayPay, R.id.tv_totolPay, R.id.tv_today_money, R.id.tv_yesterday_money, R.id.tv_all_money}) {
            assertTrue(readable(tab, id));
        }
        // Choosing the total column switches the row to the total figure and label. The today
        // column, no longer chosen, must stay readable after its recolouring.
        tab.findViewById(R.id.ll_totolPay).performClick();
        assertTrue(rows(list).get(0), rows(list).get(0).endsWith(" +50 累计进贡"));
        assertTrue(readable(tab, R.id.tv_today_money) && readable(tab, R.id.tv_dailyPay));
    }

    @Test
    public void aDiscipleWithoutAPhoneCannotBeWokenBySms() throws Exception {
        JSONObject master = loginAs("13900140701");
        // An id not starting with 1 makes a WeChat-only disciple with no phone. It is dormant so
        // that it is listed for waking.
        JSONObject wx = disciple(master, "wx-00140702", true, 0);

        MyDiscipleActivity page = open("awakenDisciple");
        View tab = tab(page, AwakenDiscipleFragment.class);
        RecyclerView list = tab.findViewById(R.id.listview);
        waitFor("the dormant disciple", () -> rows(list).size() == 1);
        // The log length is taken before the click, so only requests sent afterwards are searched.
        int sent = server.state.log.size();
        list.getChildAt(0).findViewById(R.id.awake_go).performClick();
        Dialog wake = ShadowDialog.getLatestDialog();
        wake.findViewById(R.id.dx_share).performClick();
        assertEquals("TA还未绑定手机号呦！", ShadowToast.getTextOfLatestToast());
        // The refusal is local: the toast is there at once and the dialog stays open.
        assertTrue(wake.isShowing());
        // Running the main looper's pending tasks first lets any queued start or request surface
        // before the checks below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        // no wake call (other requests, e.g. of threads other tests left, may come in meanwhile)
        synchronized (server.state) {
            assertFalse(server.state.log.subList(sent, server.state.log.size()).toString().contains("Apprentice/Awaken/"));
        }
        // The disciple stays listed and unmarked in server state.
        assertEquals(1, rows(list).size());
        assertFalse(wx.containsKey("wakeSent"));
    }
}
