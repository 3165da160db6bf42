/*
 * Exercises the login flows against the in-process server. These are phone plus SMS code, the
 * local checks that stop a request, a wrong code, WeChat and QQ quick login, and what an
 * invitation code saved before login leads to. The helpers build on each other: openPhoneLogin
 * reaches LoginActivity from LoginQuickActivity, requestCode fills in the number and waits for the
 * code in server.state.smsCodes, and loginWithCode enters that code and waits for the screen to
 * finish. logged and loggedSince search server.state.log, one text line per handled request. The
 * other account tests reuse them to prove that a request was or was not sent.
 */
package com.telnono.quanmin.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.AppTestBase;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.SystemConfig;
import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.ui.activity.LoginActivity;
import com.telnono.quanmin.app.ui.activity.LoginQuickActivity;
import com.telnono.quanmin.app.ui.activity.LoginSuccessfulActivity;
import com.telnono.quanmin.app.ui.activity.TaskNewActivity;
import com.telnono.quanmin.app.utils.SetData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Logging in: phone + SMS code (LoginActivity), WeChat/QQ (LoginQuickActivity), the invitation code after it. */
public class LoginTest extends AppTestBase {

    /** Whether the stand-in's request log has a line containing the text. */
    static boolean logged(String text) {
        // Locked because the app's request threads append to the log; the lock keeps the scan from
        // overlapping a write.
        synchronized (server.state) {
            return server.state.log.stream().anyMatch(l -> l.contains(text));
        }
    }

    /** Whether a log line from index from on contains the text. */
    static boolean loggedSince(int from, String text) {
        synchronized (server.state) {
            // subList(from, size) covers only the lines added after index from. So from must be a
            // log size read earlier, no greater than the current size, or subList throws.
            return server.state.log.subList(from, server.state.log.size()).stream().anyMatch(l -> l.contains(text));
        }
    }

    /** LoginQuickActivity's phone entry opens LoginActivity, which is what the tests drive. */
    static LoginActivity openPhoneLogin() {
        LoginQuickActivity quick = Robolectric.buildActivity(LoginQuickActivity.class).setup().get();
        quick.findViewById(R.id.iv_phone_login).performClick();
        Intent next = shadowOf(quick).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The phone-login entry only records an intent; the activity is built from it so that it
        // gets the same extras.
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** Types the phone, passes the captcha stand-in and returns the SMS code the stand-in logged. */
    static String requestCode(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.et_login_number)).setText(phone);
        login.findViewById(R.id.tv_login_code).performClick();
        // Polls because the code is stored only once the server has handled the request.
        waitFor("the SMS code", () -> server.state.smsCodes.containsKey(phone));
        // Also checks the log line that pairs the phone with its code, in the form "sms code for
        // <phone>: <code>".
        assertTrue(logged("sms code for " + phone + ": " + server.state.smsCodes.get(phone)));
        return server.state.smsCodes.get(phone);
    }

    /**
     * A full login: request a code, type it, press login, then wait until LoginActivity finishes,
     * its sign of success.
     */
    static void loginWithCode(LoginActivity login, String phone) {
        String code = requestCode(login, phone);
        ((EditText) login.findViewById(R.id.et_login_code)).setText(code);
        login.findViewById(R.id.bt_login).performClick();
        waitFor("the login", () -> login.isFinishing());
    }

    @Test
    public void phoneAndSmsCodeLogInAndApplyTheInvitationCode() {
        JSONObject inviter;
        synchronized (server.state) {
            // The inviter is created on the server so that its invite_code is real. The code and a
            // source are then saved locally, as if the app had been opened from an invitation.
            inviter = server.state.login("mobile", "13700000801", "师傅", "");
        }
        SetData.setKeyCode(inviter.getString("invite_code"));
        SetData.setKeycodeSource("wechat");
        // the guest starts the app, then logs in: the start's login-time reply keeps the code
        int logStart = server.state.log.size();
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor("the login time", () -> loggedSince(logStart, "Userinfo/activeTime/"));
        // A fixed 500 ms pause from now, because there is no visible signal that the activeTime
        // reply has been handled.
        long settle = System.currentTimeMillis() + 500;
        waitFor("its reply", () -> System.currentTimeMillis() > settle);
        String phone = "13800000801";
        LoginActivity login = openPhoneLogin();
        loginWithCode(login, phone);

        // users is keyed by uid, the same value the app saves as its user id.
        JSONObject user = server.state.users.get(SetData.getUserID());
        assertEquals(phone, user.getString("mobile"));
        assertEquals(user.getString("token"), SetData.getToken());
        assertEquals(phone, SetData.getUserPhone());
        // The token must also appear in the cookie SystemConfig keeps for requests.
        assertTrue(SystemConfig.getInstance().getCooke().contains(user.getString("token")));
        waitFor("the favourites' sync", () -> logged("Collect/syncCollect"));
        // The invitation is applied after the login, asynchronously; the activity it starts is the
        // signal that it is done.
        waitFor("the invitation", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(inviter.getString("uid"), user.getString("inviter"));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(TaskNewActivity.class.getName(), next.getComponent().getClassName());
        // Success opens TaskNewActivity with the isInvitation extra and clears the saved code,
        // which is checked on the next line.
        assertEquals("isInvitation", next.getStringExtra("isInvitation"));
        assertEquals("", SetData.getKeyCode());
    }

    @Test
    public void refusedInvitationCodeOpensLoginSuccessful() {
        // A code that no server user owns: the login succeeds but the invitation is refused.
        SetData.setKeyCode("NOSUCHCODE");
        LoginActivity login = openPhoneLogin();
        loginWithCode(login, "13800000802");
        waitFor("the refused invitation", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginSuccessfulActivity.class.getName(), next.getComponent().getClassName());

        LoginSuccessfulActivity done = Robolectric.buildActivity(LoginSuccessfulActivity.class, next).setup().get();
        done.findViewById(R.id.bt_go).performClick();
        assertEquals(TaskNewActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        // The button opens the task screen and closes the success screen.
        assertTrue(done.isFinishing());
    }

    @Test
    public void theCodesOwnChecksSendNothing() {
        LoginActivity login = openPhoneLogin();
        // The log size before any input. Every case below must be stopped in the app, so the size
        // is unchanged at the end.
        int before = server.state.log.size();
        EditText number = login.findViewById(R.id.et_login_number);
        number.setText("");
        login.findViewById(R.id.tv_login_code).performClick();
        assertEquals(login.getString(R.string.menu_login_activity_check_mobile_null), ShadowToast.getTextOfLatestToast());
        // An 11-digit number that still fails the format check.
        number.setText("12345678901");
        login.findViewById(R.id.tv_login_code).performClick();
        assertEquals(login.getString(R.string.menu_login_activity_check_mobile_format), ShadowToast.getTextOfLatestToast());
        number.setText("13800000803");
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_login_code)).setText("12");
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("验证码格式不对", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.state.log.size());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        LoginActivity login = openPhoneLogin();
        String code = requestCode(login, "13800000804");
        ((EditText) login.findViewById(R.id.et_login_code)).setText(code.equals("1111") ? "2222" : "1111");
        login.findViewById(R.id.bt_login).performClick();
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // An empty user id means that no login was saved.
        assertEquals("", SetData.getUserID());
        assertFalse(login.isFinishing());
    }

    @Test
    public void weChatAndQqQuickLogin() {
        LoginQuickActivity quick = Robolectric.buildActivity(LoginQuickActivity.class).setup().get();
        quick.findViewById(R.id.iv_login_wx).performClick();
        waitFor("the WeChat login", () -> quick.isFinishing());
        JSONObject wx = server.state.users.get(SetData.getUserID());
        // Identifies which server record the WeChat login created by its wxOpenId.
        assertEquals("standin_weixin_openid", wx.getString("wxOpenId"));
        assertEquals("Stand-in weixin user", SetData.getUserName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        LoginActivity login = openPhoneLogin();
        // QQ login from the phone screen finishes that screen too, and starts no further screen.
        login.findViewById(R.id.iv_login_qq).performClick();
        waitFor("the QQ login", () -> login.isFinishing());
        JSONObject qq = server.state.users.get(SetData.getUserID());
        assertEquals("standin_qq_openid", qq.getString("qqOpenId"));
        assertEquals(qq.getString("token"), SetData.getToken());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
