/*
 * Checks the two ways a logged-in user becomes another user's disciple: typing the inviter's code
 * on InvitationNumberActivity, or HomeActivity finding a base64 invitation on the clipboard and
 * applying it when the red packet is tapped. Each test creates the inviter in server state, logs
 * the invitee in, drives the screen and waits for the replies. It then checks toasts, started
 * intents, and the invitee's inviter and coin fields in server state. The refused-code test also
 * counts Invitation/add requests in the server's log.
 */
package com.telnono.quanmin.app.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.AppTestBase;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.ui.activity.TaskNewActivity;
import com.telnono.quanmin.app.ui.activity.task.InvitationNumberActivity;
import com.telnono.quanmin.app.ui.widget.dialog.NewRedPacketFragmentDialog;
import com.telnono.quanmin.app.utils.SetData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Applying an inviter's code: typed on InvitationNumberActivity, or from a copied invitation seen by HomeActivity. */
public class InvitationCodeTest extends AppTestBase {

    /**
     * Registers an account in server state under its lock, to serve as the inviter whose
     * invite_code is typed. The name tail comes from substring(7), so 13900140101 gives 0101.
     */
    private static JSONObject user(String phone) {
        synchronized (server.state) {
            return server.state.login("mobile", phone, "师父" + phone.substring(7), "");
        }
    }

    /**
     * Sets the code field and taps confirm, so padded or blank text reaches the page's own checks
     * as typed.
     */
    private static void apply(InvitationNumberActivity page, String code) {
        ((EditText) page.findViewById(R.id.ed_number)).setText(code);
        page.findViewById(R.id.ed_number_sure).performClick();
    }

    @Test
    public void typedCodeMakesTheUserADiscipleAndOpensTheTaskCentre() throws Exception {
        JSONObject master = user("13900140101");
        JSONObject me = loginAs("13900140102");
        InvitationNumberActivity page = Robolectric.buildActivity(InvitationNumberActivity.class).setup().get();
        TextView title = page.findViewById(R.id.tv_number_title);
        // The title becomes Spanned only once the explanation arrives. Its first colour span must
        // cover exactly the reward amount.
        waitFor("the explanation", () -> title.getText() instanceof Spanned);
        Spanned text = (Spanned) title.getText();
        ForegroundColorSpan red = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("100金币", text.subSequence(text.getSpanStart(red), text.getSpanEnd(red)).toString());

        // The code is padded with spaces and still accepted, so the page trims it before use.
        apply(page, " " + master.getString("invite_code") + " ");
        waitFor("the task centre", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(TaskNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("isInvitation", next.getStringExtra("isInvitation"));
        assertEquals("填写成功，获得100金币", ShadowToast.getTextOfLatestToast());
        // Success finishes the page and writes the master's uid as inviter and 100 coins on the
        // invitee in server state.
        assertTrue(page.isFinishing());
        assertEquals(master.getString("uid"), me.getString("inviter"));
        assertEquals(100, me.getIntValue("coin"));
    }

    @Test
    public void refusedCodesShowTheStandInsMessageAndStay() throws Exception {
        JSONObject master = user("13900140201");
        JSONObject me = loginAs("13900140202");
        InvitationNumberActivity page = Robolectric.buildActivity(InvitationNumberActivity.class).setup().get();
        // Log position before any attempt, so the count at the end covers only this test's
        // Invitation/add requests.
        int sent = server.state.log.size();
        // Blank input is refused without waiting: its toast is already there when apply returns.
        apply(page, "   ");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        // Each pair is a code and the refusal toast expected for it: an unknown code, then the
        // user's own code.
        String[][] cases = {
                {"QNONE", "邀请码不存在，请核对后再填"},
                {me.getString("invite_code"), "不能填写自己的邀请码"},
        };
        for (String[] c : cases) {
            apply(page, c[0]);
            // Each refusal arrives asynchronously, so the test waits per case for that case's own
            // text.
            waitFor(c[1], () -> c[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // No refusal starts an activity, finishes the page, or changes the user's inviter or coin.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
        assertNull(me.getString("inviter"));
        assertEquals(0, me.getIntValue("coin"));

        // once a disciple, another code is refused
        synchronized (server.state) {
            // Setting inviter directly makes the user already a disciple, so even a valid code is
            // now refused.
            me.put("inviter", master.getString("uid"));
        }
        apply(page, master.getString("invite_code"));
        waitFor("already applied", () -> "您已经填写过邀请码了".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.state) {
            // Three Invitation/add requests since the mark: the unknown code, the own code and
            // this last one. The blank input sent none.
            assertEquals(3, server.state.log.stream().skip(sent).filter(l -> l.contains("Invitation/add")).count());
        }
    }

    @Test
    public void copiedInvitationOnHomeOpensTheRedPacketAndAppliesTheCode() throws Exception {
        JSONObject master = user("13900140301");
        JSONObject me = loginAs("13900140302");
        // The clipboard text is dz: followed by the base64 (no line wrapping) of a JSON object
        // whose keycode is the master's code and whose plat is 2.
        String payload = "{\"keycode\":\"" + master.getString("invite_code") + "\",\"plat\":\"2\"}";
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("invite", "dz:" + Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP)));
        // Granted ahead so HomeActivity finds these permissions held when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The red packet dialog is looked up by the tag NewRedDialog in the framework fragment
        // manager, not the support one.
        waitFor("the red packet", () -> home.getFragmentManager().findFragmentByTag("NewRedDialog") instanceof NewRedPacketFragmentDialog);
        // Reading the clipboard stores the code and the plat value in SetData before any tap.
        assertEquals(master.getString("invite_code"), SetData.getKeyCode());
        assertEquals("2", SetData.getKeycodeSource());
        Fragment dialog = home.getFragmentManager().findFragmentByTag("NewRedDialog");
        // Tapping the red packet applies the stored code. The poll consumes started intents until
        // the task centre's comes.
        dialog.getView().findViewById(R.id.rl_red_picket).performClick();
        waitFor("the task centre", () -> {
            Intent i = shadowOf(home).getNextStartedActivity();
            return i != null && TaskNewActivity.class.getName().equals(i.getComponent().getClassName());
        });
        assertEquals(master.getString("uid"), me.getString("inviter"));
        // Once applied, the stored code is cleared to an empty string.
        assertEquals("", SetData.getKeyCode());
    }
}
