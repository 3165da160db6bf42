/*
 * Tests the settings screen opened from the user centre: the cache size shown and cleared, the
 * notification row, the About screen's version line, and logging out. Logging out is checked in
 * three places: the app's saved login, the server user's token, and the local favourites table.
 * After that, the home screen, once paused and resumed, offers a new login.
 */
package com.telnono.quanmin.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.AppTestBase;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.db.DBManager;
import com.telnono.quanmin.app.db.Collect;
import com.telnono.quanmin.app.ui.activity.AboutActivity;
import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.ui.activity.LoginQuickActivity;
import com.telnono.quanmin.app.ui.activity.SetActivity;
import com.telnono.quanmin.app.utils.SetData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Settings (SetActivity): cache, About, log out. */
public class SettingsTest extends AppTestBase {

    static SetActivity openSettings(HomeActivity home) {
        home.findViewById(R.id.ll_user_setting).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SetActivity.class.getName(), next.getComponent().getClassName());
        // The intent recorded from the user centre is what the settings screen is built from.
        return Robolectric.buildActivity(SetActivity.class, next).setup().get();
    }

    @Test
    public void cacheSizeIsShownAndCleared() throws Exception {
        ActivityController<HomeActivity> c = UserCenterTest.openUserCenter();
        File cached = new File(c.get().getCacheDir(), "picture.cache");
        // Writes 2048 bytes into the cache directory, so the size row has something to show and
        // clearing has a file to delete.
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SetActivity set = openSettings(c.get());
        // notifications are on (the device's default), which the notification row says
        TextView notifications = set.findViewById(R.id.tv_open_notification);
        assertTrue(notifications.isShown() && "已开启".equals(notifications.getText().toString()));
        TextView size = set.findViewById(R.id.clean_cache);
        // Only the unit is checked, since other cached files may add to the size.
        assertTrue(size.getText().toString().endsWith("KB"));

        set.findViewById(R.id.ac_set_clean).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing finishes through posted main-thread work; idling runs it before the size is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0B", size.getText().toString());
        assertFalse(cached.exists());
        // With nothing left, a second click only toasts that there is no cache.
        set.findViewById(R.id.ac_set_clean).performClick();
        assertEquals("当前无缓存", ShadowToast.getTextOfLatestToast());

        set.findViewById(R.id.about_us).performClick();
        Intent about = shadowOf(set).getNextStartedActivity();
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The About screen's version line starts with "版本号 V" followed by the version.
        assertTrue(((TextView) aboutActivity.findViewById(R.id.tv_about_version)).getText().toString().startsWith("版本号 V"));
    }

    @Test
    public void logOutClearsTheLoginAndLocalDataThenOffersToLogInAgain() throws Exception {
        JSONObject user = loginAs("13800000821");
        ActivityController<HomeActivity> c = UserCenterTest.openUserCenter();
        HomeActivity home = c.get();
        // Saves a favourite for this user locally, so that the logout can be shown to empty the
        // favourites table.
        DBManager.getInstance(home).getDaoSession().getCollectDao().insert(new Collect("1001", user.getString("uid"), "1", null));
        SetActivity set = openSettings(home);

        set.findViewById(R.id.user_unlogin).performClick();
        // The confirmation fragment appears asynchronously and is found by its tag; its sure
        // button starts the logout.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = (DialogFragment) set.getFragmentManager().findFragmentByTag("IsNoExitDialog");
        ask.getDialog().findViewById(R.id.isno_sure).performClick();
        waitFor("the logout", () -> set.isFinishing());
        assertEquals("", SetData.getUserID());
        // The server record loses its token on logout.
        assertNull(server.state.users.get(user.getString("uid")).getString("token"));
        assertEquals(0, DBManager.getInstance(home).getDaoSession().getCollectDao().loadAll().size());

        // The offer to log in again appears on resume after the logout, so the home activity is
        // taken through pause and resume.
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment offer = (DialogFragment) home.getFragmentManager().findFragmentByTag("ExitShowDialog");
        offer.getDialog().findViewById(R.id.exit_go_bg).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginQuickActivity.class.getName(), next.getComponent().getClassName());
        // The quick-login screen is told, through this extra, that it was opened from the offer.
        assertEquals("yesDialog", next.getStringExtra("isExitDialog"));
    }
}
