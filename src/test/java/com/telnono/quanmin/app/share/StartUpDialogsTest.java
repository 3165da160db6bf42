/*
 * Drives HomeActivity's start-up chain in a single Robolectric run per test. At each step it
 * checks which dialog shows and that the next step has not yet asked the server, by scanning the
 * request log from its size at the start of the test. The first two tests raise the shared
 * appUpdate record's versionCode to 2 so the version dialog appears, and they restore it in
 * finally. allowStartUp grants the start-up permissions up front, so only the second test meets
 * the refusal path.
 */
package com.telnono.quanmin.app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.update.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * HomeActivity's start-up dialogs, one after the other: the notification prompt, the version check
 * (CheckVersionDialog -> UpdateService), then the clipboard invitation or the welfare popup.
 */
public class StartUpDialogsTest extends ShareTestBase {

    @Test
    public void notificationPromptThenVersionCheckThenWelfarePopupOpeningTheTaskTab() {
        // Taken before anything starts because the server log is shared across tests; requested()
        // then sees only this test's requests.
        int logStart = server.state.log.size();
        // Notifications off is what makes the notification prompt appear first.
        allowStartUp(false);
        int versionCode = server.state.obj("appUpdate").getIntValue("versionCode");
        // The old value is put back in finally, since later tests read the same record.
        server.state.obj("appUpdate").put("versionCode", 2);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            DialogFragment prompt = dialog(home, "openNotification");
            assertEquals("开启通知", text(prompt, R.id.tv_dialog_title));
            // The version check must wait for the prompt: no appUpdate request may have been made
            // yet.
            assertFalse(requested(logStart, "Policy/appUpdate/"));

            // Dismissing the prompt is what lets the chain move on to the version check.
            prompt.getDialog().findViewById(R.id.tv_dialog_cancel).performClick();
            DialogFragment check = dialog(home, "CheckVersionDialog");
            assertEquals("v" + server.state.obj("appUpdate").getString("appVersion"), text(check, R.id.tv_app_version));
            // Likewise, the next step's Popup/search request must wait until the version dialog is
            // closed.
            assertFalse(requested(logStart, "Popup/search"));

            check.getDialog().findViewById(R.id.iv_new_version_close).performClick();
            DialogFragment welfare = dialog(home, "NewRedDialog");
            welfare.getDialog().findViewById(R.id.rl_go).performClick();
            // The popup's button restarts HomeActivity itself, with the extra "task" set to
            // "task".
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("task", next.getStringExtra("task"));
        } finally {
            server.state.obj("appUpdate").put("versionCode", versionCode);
        }
    }

    /** A user who refused the permissions at start grants storage from the update dialog, then downloads. */
    @Test
    public void updateDownloadsTheFileAndEndsTheChainAndThePromptWaitsThreeDays() throws Exception {
        int logStart = server.state.log.size();
        Application app = RuntimeEnvironment.getApplication();
        // With notifications off, a last-prompt day only two days back must keep the prompt
        // hidden; by the test name, the wait is three days.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // 2 * 86400000 ms is exactly 48 hours, formatted as a yyyy-MM-dd day string in the default
        // time zone.
        String twoDaysAgo = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 2 * 86400000L));
        app.getSharedPreferences("notificationEd", Context.MODE_PRIVATE).edit().putString("notification", twoDaysAgo).commit();
        JSONObject rec = server.state.obj("appUpdate");
        int versionCode = rec.getIntValue("versionCode");
        String url = rec.getString("url");
        rec.put("versionCode", 2);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // The start-up request's own permission array is echoed back all denied, as if the
            // user refused every permission; code 1001 is used again below for the storage
            // request.
            String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
            int[] refused = new int[asked.length];
            Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
            home.onRequestPermissionsResult(1001, asked, refused);
            DialogFragment check = dialog(home, "CheckVersionDialog");
            // Even after the refusal, the recent prompt day keeps the notification prompt away.
            assertNull(home.getFragmentManager().findFragmentByTag("openNotification"));

            // Without storage permission the first tap only asks for it, and exactly two
            // permissions are expected.
            check.getDialog().findViewById(R.id.bt_experience).performClick();
            String[] storage = shadowOf(home).getLastRequestedPermission().requestedPermissions;
            assertEquals(2, storage.length);
            // Granted on the application shadow as well as through the callback, so the second tap
            // finds them held.
            shadowOf(app).grantPermissions(storage);
            home.onRequestPermissionsResult(1001, storage, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            check.getDialog().findViewById(R.id.bt_experience).performClick();
            // The second tap starts UpdateService; getNextStartedService returns the intent
            // without running it.
            Intent download = shadowOf(app).getNextStartedService();
            assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
            // handleIntent runs the IntentService's work on the test thread, so the file and the
            // notification exist once it returns.
            Robolectric.buildIntentService(UpdateService.class, download).handleIntent();
            File apk = new File(app.getExternalFilesDir(null), "update/flag/quanmin.apk");
            // The downloaded bytes must equal the body the test server sends for this appVersion.
            assertEquals("stand-in apk " + rec.getString("appVersion"),
                    new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The key "android.text" is the notification's main text (Notification.EXTRA_TEXT).
            assertEquals("下载完成，点击安装", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text"));

            // Running the queued main-looper work lets any follow-up to the download happen; even
            // then the chain must end without Popup/search.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(requested(logStart, "Popup/search"));

            // once the record names another file, the one offered is missing: the download fails and says so
            rec.put("url", url.replace("quanmin.apk", "quanmin-2.apk"));
            // The same intent is handled again against the changed record.
            Robolectric.buildIntentService(UpdateService.class, download).handleIntent();
            assertEquals("下载失败", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text"));
        } finally {
            // Both fields are restored even when an assertion fails.
            rec.put("versionCode", versionCode);
            rec.put("url", url);
        }
    }

    @Test
    public void anInvitationOnTheClipboardComesInsteadOfTheWelfarePopup() {
        int logStart = server.state.log.size();
        allowStartUp(true);
        // The clipboard gets "dz:" followed by the Base64 of this JSON; the test expects its
        // keycode to be saved.
        String payload = "{\"keycode\":\"Q12345\",\"plat\":\"wechat\"}";
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // NO_WRAP keeps the Base64 on a single line, with no line breaks inside the clip text.
        cm.setPrimaryClip(ClipData.newPlainText("invite", "dz:" + Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP)));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The invitation's dialog shows under the NewRedDialog tag, and Popup/search is never
        // requested.
        assertNotNull(dialog(home, "NewRedDialog"));
        assertEquals("Q12345", SetData.getKeyCode());
        assertFalse(requested(logStart, "Popup/search"));
    }

    /** The four permissions HomeActivity asks for are granted, notifications on or off. */
    static void allowStartUp(boolean notifications) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(notifications);
    }
}
