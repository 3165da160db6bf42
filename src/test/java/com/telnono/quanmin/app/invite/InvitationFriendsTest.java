/*
 * Tests the invite screen and the route to it from the user centre. The first test logs in and
 * waits for the user's code and link, copies the link, and opens the share sheet. It takes the
 * sheet's SMS entry to the address book with the config's smsText plus the link, then follows the
 * right-hand title button to the disciples page. The second opens the mine tab on HomeActivity,
 * waits for the invite popup fragment and checks that its button opens the web page at the
 * personPopup config's big_ac_url.
 */
package com.telnono.quanmin.app.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.AppTestBase;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.share.ShareTest;
import com.telnono.quanmin.app.ui.activity.AddressBookActivity;
import com.telnono.quanmin.app.ui.activity.FoundWebViewActivity;
import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.ui.activity.MyDiscipleActivity;
import com.telnono.quanmin.app.ui.activity.task.InvitationFriendsNewActivity;
import com.telnono.quanmin.app.ui.widget.dialog.InvitationFriendDialog;
import com.telnono.quanmin.app.ui.widget.dialog.InvitationShareFragmentDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The invite page: the user's code and link from the stand-in, copy, the share sheet, the disciples link. */
public class InvitationFriendsTest extends AppTestBase {

    @Test
    public void invitePageShowsCodeAndLinkAndSharesBySms() throws Exception {
        JSONObject me = loginAs("13900140001");
        String code = me.getString("invite_code");
        InvitationFriendsNewActivity page = Robolectric.buildActivity(InvitationFriendsNewActivity.class).setup().get();
        TextView tvCode = page.findViewById(R.id.tv_code);
        TextView tvUrl = page.findViewById(R.id.tv_url);
        // The code text appears once the page's request returns. The link is the config's link
        // with the code appended, e.g. link + code.
        waitFor("the invite code", () -> code.equals(tvCode.getText().toString()));
        String link = server.state.obj("invite").getString("link") + code;
        assertEquals(link, tvUrl.getText().toString());

        // Copying puts exactly the link, not the bare code, on the clipboard.
        page.findViewById(R.id.bt_url_copy).performClick();
        ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, cm.getPrimaryClip().getItemAt(0).getText().toString());

        page.findViewById(R.id.rl_go_disciple).performClick();
        // The sheet is taken from its static getInstance rather than from a fragment manager.
        InvitationShareFragmentDialog sheet = InvitationShareFragmentDialog.getInstance();
        waitFor("the share sheet", sheet::isShow);
        // the button that opens the address book for an SMS invite says so
        assertEquals(Collections.singletonList("短信"), texts(sheet.getView().findViewById(R.id.ll_share_code_save)));
        // The helper shared with ShareTest checks the sheet sits at the bottom of the screen.
        ShareTest.assertSheetAtTheBottom(sheet);
        sheet.getView().findViewById(R.id.ll_share_code_save).performClick();
        // the sheet slides out and closes (300 ms) before the texts to share arrive
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
        assertFalse(sheet.isShow());
        waitFor("the address book", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AddressBookActivity.class.getName(), next.getComponent().getClassName());
        // The address book receives the SMS text: the config's smsText directly followed by the
        // link.
        assertEquals(server.state.obj("invite").getString("smsText") + link, next.getStringExtra("content"));

        // The right-hand title button leads to the disciple list.
        page.findViewById(R.id.tv_right).performClick();
        assertEquals(MyDiscipleActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userCentrePopupInvitesToTheInvitePage() throws Exception {
        loginAs("13900141001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Clicking seal_resident opens the user centre, where the invite popup shows as a
        // framework fragment.
        home.findViewById(R.id.seal_resident).performClick();
        // A one-slot array holds the dialog found inside the lambda, since a lambda can only
        // capture effectively final locals.
        InvitationFriendDialog[] dialog = new InvitationFriendDialog[1];
        waitFor("the invite popup", () -> {
            for (android.app.Fragment f : home.getFragmentManager().getFragments()) {
                if (f instanceof InvitationFriendDialog) {
                    dialog[0] = (InvitationFriendDialog) f;
                }
            }
            // The popup counts as ready only once it has a view, because its button is looked up
            // in that view next.
            return dialog[0] != null && dialog[0].getView() != null;
        });
        dialog[0].getView().findViewById(R.id.rl_go).performClick();
        String url = server.state.obj("personPopup").getJSONObject("member").getString("big_ac_url");
        // Each poll takes the next started intent, so other starts are drained until the web page
        // with big_ac_url appears.
        waitFor("the invite web page", () -> {
            Intent i = shadowOf(home).getNextStartedActivity();
            return i != null && FoundWebViewActivity.class.getName().equals(i.getComponent().getClassName())
                    && url.equals(i.getStringExtra("url"));
        });
    }
}
