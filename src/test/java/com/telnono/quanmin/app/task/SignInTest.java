/*
 * Drives SignInActivity under Robolectric against the server's shared state. Each test logs in its
 * own phone number, sets that user's signDate and signDays where needed, and opens the screen
 * through open(). It then checks the offer text, the success dialog, the balance on the server's
 * user record and the coin log. Writes to server.state are made while holding its lock, the same
 * lock TaskCentreTest.count takes when it reads the log.
 */
package com.telnono.quanmin.app.task;

import static com.telnono.quanmin.app.task.TaskCentreTest.find;
import static com.telnono.quanmin.app.task.TaskCentreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.donkingliang.banner.CustomBanner;
import com.telnono.quanmin.app.AppTestBase;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.task.EveryDayLotteryActivity;
import com.telnono.quanmin.app.ui.activity.task.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Daily sign-in (SignInActivity): the week's days, one sign-in a day crediting that day's coins. */
public class SignInTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume. The helper then waits until
     * sv_sign is shown, which the tests treat as the sign that the sign-in state has arrived, so
     * assertions made right after it read loaded views.
     */
    static SignInActivity open() {
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        waitFor("the sign-in state", () -> a.findViewById(R.id.sv_sign).isShown());
        return a;
    }

    /**
     * Returns the calendar date offset whole days from now, in the yyyy-MM-dd form the tests store
     * in signDate; for example, day(-1) is yesterday. The 86400000L literal makes the product a
     * long, and days are counted as fixed 24-hour spans in the default time zone.
     */
    static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    @Test
    public void signingInCreditsTheDaysCoinsAndLeadsToTheLottery() throws Exception {
        JSONObject user = loginAs("13800120101");
        SignInActivity a = open();
        assertEquals("签到", text(a, R.id.tv_sign_in));
        assertEquals("今日签到可领10金币", text(a, R.id.tv_sign_title));
        assertNotNull(find(a.findViewById(R.id.gv_sign), "第7天"));
        // Waits for the share row as well, so the click below happens on a fully populated screen.
        waitFor("the articles to share", () -> a.findViewById(R.id.ll_share_sign).isShown());

        a.findViewById(R.id.tv_sign_in).performClick();
        waitFor("the sign-in dialog", () -> a.getFragmentManager().findFragmentByTag("ShowSignSucceed") != null);
        DialogFragment dialog = (DialogFragment) a.getFragmentManager().findFragmentByTag("ShowSignSucceed");
        assertEquals("+10", ((TextView) dialog.getDialog().findViewById(R.id.tv_sign_coin)).getText().toString());
        // user is the server's live record for this login, so the balance read here is the one the
        // server credited, and coinsLogged must report the same 10.
        assertEquals(10, user.getIntValue("coin"));
        assertEquals(10, coinsLogged(user));
        waitFor("the signed state", () -> "立刻抽奖".equals(text(a, R.id.tv_sign_in)));
        assertEquals("签到累计:10金币", text(a, R.id.tv_sign_cumulative));
        assertNotNull(find(a.findViewById(R.id.gv_sign), "+10"));

        // Once signed in, the same button starts EveryDayLotteryActivity; shadowOf records the
        // start instead of running the new screen.
        a.findViewById(R.id.tv_sign_in).performClick();
        assertEquals(EveryDayLotteryActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStreakSetsTheCoinsAndASecondSignInTheSameDayIsRefused() throws Exception {
        JSONObject user = loginAs("13800120102");
        synchronized (server.state) {
            user.put("signDate", day(-1));
            user.put("signDays", 2);
        }
        // Two screens are opened before any sign-in. stale keeps showing the unsigned button, so
        // its later click sends a second sign-in for the same day, which must be refused with a
        // toast and no coins.
        SignInActivity stale = open();
        SignInActivity a = open();
        assertEquals("今日签到可领30金币", text(a, R.id.tv_sign_title));
        a.findViewById(R.id.tv_sign_in).performClick();
        // A new login starts at 0 coins (the first test reaches exactly 10), so 30 here is the
        // whole third-day reward: yesterday plus a 2-day streak makes today day 3.
        waitFor("the third day's coins", () -> user.getIntValue("coin") == 30);
        waitFor("the signed state", () -> "已连续签到3天".equals(text(a, R.id.tv_sign_title)));

        stale.findViewById(R.id.tv_sign_in).performClick();
        waitFor("the refusal", () -> "今天已经签到过了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(30, user.getIntValue("coin"));

        // For this user the last sign-in was two days ago, so the 5-day streak is broken and both
        // the offer and the credit fall back to day 1's 10 coins.
        JSONObject lapsed = loginAs("13800120103");
        synchronized (server.state) {
            lapsed.put("signDate", day(-2));
            lapsed.put("signDays", 5);
        }
        SignInActivity b = open();
        assertEquals("今日签到可领10金币", text(b, R.id.tv_sign_title));
        b.findViewById(R.id.tv_sign_in).performClick();
        waitFor("the first day's coins again", () -> lapsed.getIntValue("coin") == 10);
    }

    @Test
    public void twoServerPicturesAndNoNativeAdMakeATwoPageBanner() throws Exception {
        loginAs("13800120104");
        JSONArray pictures = server.state.obj("sign").getJSONArray("pictures");
        // The added picture sits on the server's own base address, so the banner can load it like
        // the seeded one; the list then holds two pictures.
        String second = server.state.base + "cdn/img/502.png";
        synchronized (server.state) {
            pictures.add(second);
        }
        // The finally block takes the added picture out again, because later tests read the same
        // shared server.state.
        try {
            // the GDT stand-in answers no ad: the banner holds the server's two pictures
            SignInActivity a = open();
            CustomBanner<?> banner = a.findViewById(R.id.sign_banner);
            // The ViewPager is the banner's first child. Waiting for a non-null adapter gives the
            // pages time to be set, so an empty banner is not counted as having no pages.
            waitFor("the banner pages", () -> ((ViewPager) banner.getChildAt(0)).getAdapter() != null);
            assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        } finally {
            synchronized (server.state) {
                pictures.remove(second);
            }
        }
    }
}
