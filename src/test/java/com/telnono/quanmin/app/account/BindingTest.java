/*
 * Drives the account-binding screens end to end against the in-process server. A WeChat user with
 * no phone binds one, a phone already owned by another account is refused, a bound phone is
 * replaced in two steps (old number, then new number), and an Alipay account is bound from the
 * withdrawal screen. Each test changes server.state, the shared user records, under its lock where
 * it writes. It then reads back both the server's user JSON and the app's saved login (SetData) to
 * check that the two agree. The helpers chain: loginWithoutPhone, then openPhoneEntry to reach the
 * screen, then smsCode to get the code the server issued.
 */
package com.telnono.quanmin.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.AppTestBase;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.BindingAlipayActivity;
import com.telnono.quanmin.app.ui.activity.BindingPhoneActivity;
import com.telnono.quanmin.app.ui.activity.BindingPhoneNewActivity;
import com.telnono.quanmin.app.ui.activity.BindingPhoneUpdateActivity;
import com.telnono.quanmin.app.ui.activity.CashRecordActivity;
import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.UserLoginOut;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Binding a phone, changing it, binding Alipay. */
public class BindingTest extends AppTestBase {

    /** A WeChat user (no phone) logged in as the app saves a login. */
    static JSONObject loginWithoutPhone(String openId) throws Exception {
        // The returned object is the server's own record, so later assertions on it see what the
        // binding requests changed.
        JSONObject user;
        // Held under the state's lock because the app's request threads read and write the same
        // state.
        synchronized (server.state) {
            user = server.state.login("wxOpenId", openId, "微信" + openId, "");
        }
        // Converts the fastjson login reply into org.json, the type SaveData takes, so the app
        // starts the test already logged in without going through a login screen.
        UserLoginOut.getInstance().SaveData(new org.json.JSONObject(State.loginData(user).toJSONString()));
        return user;
    }

    /** The user centre's "绑定手机" entry, started the way the user centre starts it. */
    static <T extends Activity> T openPhoneEntry(Class<T> expected) {
        // A login must be saved first. Which screen the entry opens depends on it:
        // BindingPhoneActivity for a user without a phone and BindingPhoneUpdateActivity for one
        // with a phone, as the tests expect.
        HomeActivity home = UserCenterTest.openUserCenter().get();
        UserCenterTest.clickMenu(home.findViewById(R.id.lv_user), "绑定手机");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // getNextStartedActivity only records the intent, so the screen is built from it here;
        // that way the extras the user centre passed reach the new activity.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Types the phone, taps the code button and returns the SMS code the stand-in sent to it. */
    static String smsCode(Activity a, int numberId, int codeButtonId, String phone) {
        ((EditText) a.findViewById(numberId)).setText(phone);
        a.findViewById(codeButtonId).performClick();
        // The code request is answered asynchronously and the code appears in smsCodes only once
        // the server has handled it, so the test polls rather than reading at once.
        waitFor("the SMS code for " + phone, () -> server.state.smsCodes.containsKey(phone));
        return server.state.smsCodes.get(phone);
    }

    @Test
    public void aUserWithoutPhoneBindsOne() throws Exception {
        JSONObject user = loginWithoutPhone("bind_openid_841");
        BindingPhoneActivity bind = openPhoneEntry(BindingPhoneActivity.class);
        String code = smsCode(bind, R.id.et_bind_phone_number, R.id.tv_bind_phone_code, "13800000841");
        ((EditText) bind.findViewById(R.id.et_bind_phone_code)).setText(code);
        bind.findViewById(R.id.bt_bind_phone).performClick();
        // Finishing is the screen's sign of success; the server record and the saved phone are
        // checked only after it.
        waitFor("the binding", () -> bind.isFinishing());
        assertEquals("13800000841", user.getString("mobile"));
        assertEquals("13800000841", SetData.getUserPhone());
    }

    @Test
    public void aPhoneBoundToAnotherUserIsRefused() throws Exception {
        // Creates the account that owns 13800000842 first, then switches the app's login to a
        // WeChat user without a phone, so the phone to bind already belongs to someone else.
        loginAs("13800000842");
        JSONObject user = loginWithoutPhone("bind_openid_842");
        BindingPhoneActivity bind = openPhoneEntry(BindingPhoneActivity.class);
        String code = smsCode(bind, R.id.et_bind_phone_number, R.id.tv_bind_phone_code, "13800000842");
        ((EditText) bind.findViewById(R.id.et_bind_phone_code)).setText(code);
        bind.findViewById(R.id.bt_bind_phone).performClick();
        // The refusal toast comes after the server replies, so it is polled for; the screen must
        // stay open afterwards.
        waitFor("the refusal", () -> "该手机号已被绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", user.getString("mobile"));
        assertFalse(bind.isFinishing());
    }

    @Test
    public void thePhoneIsChangedInTwoSteps() throws Exception {
        JSONObject user = loginAs("13800000843");
        BindingPhoneUpdateActivity old = openPhoneEntry(BindingPhoneUpdateActivity.class);

        // An index into the server log, so that loggedSince(before, ...) sees only requests made
        // after this point.
        int before = server.state.log.size();
        ((EditText) old.findViewById(R.id.et_login_number)).setText("13800000999");
        old.findViewById(R.id.tv_login_code).performClick();
        // A number other than the logged-in phone is rejected in the app with a toast, and no
        // Shortcode request is sent.
        assertEquals("请输入原手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginTest.loggedSince(before, "Shortcode"));

        String oldCode = smsCode(old, R.id.et_login_number, R.id.tv_login_code, "13800000843");
        ((EditText) old.findViewById(R.id.et_login_code)).setText(oldCode);
        // HomeActivity's permission request is still queued: wait for what step 1 starts
        shadowOf(old).clearNextStartedActivities();
        old.findViewById(R.id.bt_login).performClick();
        // Polls because step 1 is answered asynchronously; peeking leaves the intent in place for
        // the next line to take.
        waitFor("step 1", () -> shadowOf(old).peekNextStartedActivity() != null);
        Intent next = shadowOf(old).getNextStartedActivity();
        assertEquals(BindingPhoneNewActivity.class.getName(), next.getComponent().getClassName());

        BindingPhoneNewActivity fresh = Robolectric.buildActivity(BindingPhoneNewActivity.class, next).setup().get();
        // Registers a second account owning 13800000846, so the new-number step has a taken phone
        // to refuse.
        synchronized (server.state) {
            server.state.login("mobile", "13800000846", "用户0846", "");
        }
        ((EditText) fresh.findViewById(R.id.et_login_number)).setText("13800000846");
        fresh.findViewById(R.id.tv_login_code).performClick();
        waitFor("the refusal", () -> "该手机号已被绑定".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal comes before any code is sent: no SMS code exists for the taken number.
        assertFalse(server.state.smsCodes.containsKey("13800000846"));
        String newCode = smsCode(fresh, R.id.et_login_number, R.id.tv_login_code, "13800000844");
        ((EditText) fresh.findViewById(R.id.et_login_code)).setText(newCode);
        fresh.findViewById(R.id.bt_login).performClick();
        waitFor("step 2", () -> fresh.isFinishing());
        assertEquals("13800000844", user.getString("mobile"));
        assertEquals("13800000844", SetData.getUserPhone());
        // Completing step 2 also closes the step-1 screen.
        assertTrue(old.isFinishing());
    }

    @Test
    public void alipayIsBoundFromTheWithdrawalScreen() throws Exception {
        JSONObject user = loginAs("13800000845");
        CashRecordActivity cash = Robolectric.buildActivity(CashRecordActivity.class).setup().get();
        // The Alipay row turns visible only once the withdrawal data has loaded, so the click has
        // to wait for it.
        waitFor("the withdrawal data", () -> cash.findViewById(R.id.user_zhifubao).getVisibility() == View.VISIBLE);
        cash.findViewById(R.id.user_zhifubao).performClick();
        Intent bindIntent = shadowOf(cash).getNextStartedActivity();
        BindingAlipayActivity alipay = Robolectric.buildActivity(BindingAlipayActivity.class, bindIntent).setup().get();
        int before = server.state.log.size();
        // Saving with both fields empty toasts at once and sends no bindAlipay request, as the log
        // check after it shows.
        alipay.findViewById(R.id.bt_alipay_save).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginTest.loggedSince(before, "bindAlipay"));

        ((EditText) alipay.findViewById(R.id.et_alipay_name)).setText("张三");
        ((EditText) alipay.findViewById(R.id.et_alipay_account)).setText("zhangsan@example.com");
        alipay.findViewById(R.id.bt_alipay_save).performClick();
        waitFor("the binding", () -> alipay.isFinishing());
        assertEquals("张三", user.getJSONObject("alipay").getString("realName"));
        // Results are not passed between separately built activities, so the Alipay screen's
        // result is handed to the withdrawal screen by hand, with the same intent the withdrawal
        // screen started.
        shadowOf(cash).receiveResult(bindIntent, shadowOf(alipay).getResultCode(), shadowOf(alipay).getResultIntent());
        // The row shows the name and the account joined by two spaces.
        waitFor("the bound account", () -> ((TextView) cash.findViewById(R.id.user_pay_treasure)).getText().toString()
                .equals("张三  zhangsan@example.com"));
    }
}
