/*
 * Tests the profile screen reached from the user centre's header. It covers editing name, sex,
 * birthday, area, education and hobbies, the coin reward each newly filled field pays, uploading a
 * picked avatar, and the edits the app refuses or does not send. The helpers drive the dialogs:
 * pick clicks a row and confirms the AlertDialog it opened, firstWheel finds the year wheel inside
 * a date picker, and chooseHobbies works the hobby DialogFragment. Results are checked both on
 * screen and in the server's user record. A second profile instance then shows that the saved
 * values load again from the server.
 */
package com.telnono.quanmin.app.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.AppTestBase;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.ui.activity.PersonalInformationNewActivity;
import com.telnono.quanmin.app.ui.activity.UpdateNameActivity;
import com.telnono.quanmin.app.utils.SetData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Set;
import java.util.TreeSet;

/** The profile (PersonalInformationNewActivity, opened from the user centre's head). */
public class ProfileTest extends AppTestBase {

    static PersonalInformationNewActivity openProfile() {
        HomeActivity home = UserCenterTest.openUserCenter().get();
        home.findViewById(R.id.top_layout_user).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PersonalInformationNewActivity.class.getName(), next.getComponent().getClassName());
        PersonalInformationNewActivity p = Robolectric.buildActivity(PersonalInformationNewActivity.class, next).setup().get();
        // ll_view turns visible once the profile has loaded; the tests read rows only after that.
        waitFor("the profile", () -> p.findViewById(R.id.ll_view).getVisibility() == View.VISIBLE);
        return p;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses the positive button of the picker dialog the click opened. */
    static void pick(android.app.Activity a, int row) {
        // The dialog shown before the click, so the wait can tell when the click's own picker has
        // appeared.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(row).performClick();
        waitFor("the picker", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        // Confirms the picker's default choice, then runs queued main-thread work so the chosen
        // value reaches the row and its request is sent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first wheel (the year of a date picker) under the view. */
    static NumberPicker firstWheel(View v) {
        // A depth-first search that returns the first NumberPicker in child order, or null when
        // the tree has none.
        if (v instanceof NumberPicker) {
            return (NumberPicker) v;
        }
        // The loop condition also stops at leaf views that are not ViewGroups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker found = firstWheel(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the hobby dialog and taps the first n hobbies, then its confirm button. */
    static void chooseHobbies(PersonalInformationNewActivity p, int n) {
        p.findViewById(R.id.ll_per_interest).performClick();
        // The dialog fragment is added asynchronously; idling the main looper makes it findable by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment hobby = (DialogFragment) p.getFragmentManager().findFragmentByTag("hobby");
        GridView grid = hobby.getDialog().findViewById(R.id.gridview);
        for (int i = 0; i < n; i++) {
            // Clicks an item view the adapter builds for position i, so the first n hobbies in
            // adapter order are the ones chosen.
            grid.getAdapter().getView(i, null, grid).performClick();
        }
        hobby.getDialog().findViewById(R.id.bt_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileFieldsAreSavedAndEachPaysItsReward() throws Exception {
        JSONObject user = loginAs("13800000831");
        PersonalInformationNewActivity p = openProfile();
        assertEquals(user.getString("alias"), text(p, R.id.tv_personal_name));
        // Unfilled rows show their reward instead of a value: 20 coins for the birthday, 30 for
        // education.
        assertEquals("+20金币", text(p, R.id.tv_birthday_coin));
        assertEquals("+30金币", text(p, R.id.tv_diploma_coin));

        p.findViewById(R.id.ll_per_name).performClick();
        Intent nameIntent = shadowOf(p).getNextStartedActivity();
        UpdateNameActivity name = Robolectric.buildActivity(UpdateNameActivity.class, nameIntent).setup().get();
        assertEquals(user.getString("alias"), ((EditText) name.findViewById(R.id.et_update_name)).getText().toString());
        ((EditText) name.findViewById(R.id.et_update_name)).setText("读书人");
        name.findViewById(R.id.tv_right).performClick();
        waitFor("the new name", () -> name.isFinishing());
        // UpdateNameActivity reports the new name with result code 232. The profile shows it only
        // once that result is passed back by hand on the next line.
        assertEquals(232, shadowOf(name).getResultCode());
        shadowOf(p).receiveResult(nameIntent, 232, shadowOf(name).getResultIntent());
        assertEquals("读书人", text(p, R.id.tv_personal_name));

        // Sex is saved on the server as "1", as checked below.
        p.findViewById(R.id.ll_per_woman).performClick();
        pick(p, R.id.ll_per_birthday);
        pick(p, R.id.ll_per_address);
        pick(p, R.id.ll_per_diploma);
        chooseHobbies(p, 3);
        // The fields save asynchronously and in no fixed order, so the test waits for all five
        // keys.
        waitFor("the saved fields", () -> user.containsKey("interest") && user.containsKey("education")
                && user.containsKey("area") && user.containsKey("birthday") && user.containsKey("sex"));
        // The hobbies row is the last to update; it then shows the saved interest text, "科技,娱乐,体育"
        // for the first three hobbies.
        waitFor("the last row", () -> text(p, R.id.tv_interest_coin).equals(user.getString("interest")));

        assertEquals("读书人", user.getString("alias"));
        assertEquals("1", user.getString("sex"));
        Calendar now = Calendar.getInstance();
        // The date picker opens on today, so confirming it saves today's date. It is formatted
        // year-month-day with months counted from 1, since Calendar months start at 0.
        assertEquals(String.format("%d-%02d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH)), text(p, R.id.tv_birthday_coin));
        assertEquals("北京市-北京市", user.getString("area"));
        assertEquals("大专", text(p, R.id.tv_diploma_coin));
        assertEquals("科技,娱乐,体育", user.getString("interest"));
        // 100 coins in all, in the balance and in the coin log alike. The reward lines name only
        // birthday, area, education and hobbies, so name and sex pay nothing.
        assertEquals(100, user.getIntValue("coin"));
        assertEquals(100, coinsLogged(user));
        Set<String> rows = new TreeSet<>(); // the coin log's lines under 完善资料奖励 name the profile's rows
        for (Object o : user.getJSONArray("balanceLog")) {
            rows.add(((JSONObject) o).getString("extra"));
        }
        assertEquals(new TreeSet<>(Arrays.asList("生日", "地区", "学历", "兴趣")), rows);

        // A fresh instance, built without the user centre's intent, loads from the server and so
        // shows the values that were saved.
        PersonalInformationNewActivity again = Robolectric.buildActivity(PersonalInformationNewActivity.class).setup().get();
        waitFor("the profile again", () -> again.findViewById(R.id.ll_view).getVisibility() == View.VISIBLE);
        assertEquals("北京市-北京市", text(again, R.id.tv_address_coin));
        assertEquals("读书人", text(again, R.id.tv_personal_name));
    }

    @Test
    public void avatarIsPickedCompressedAndUploaded() throws Exception {
        JSONObject user = loginAs("13800000832");
        PersonalInformationNewActivity p = openProfile();
        // Granted before the click, so the avatar row goes straight to the image picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        p.findViewById(R.id.ll_per_head).performClick();
        Intent pickIntent = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pickIntent.getAction());

        // A real 40x40 PNG written to the cache directory is returned as the picked image.
        File photo = new File(p.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(p).receiveResult(pickIntent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        // The image is fetched back from the URL the server stored and must match the file byte
        // for byte.
        String url = user.getString("headPortrait");
        assertEquals(url, SetData.getHeadImg());
        byte[] sent = java.nio.file.Files.readAllBytes(photo.toPath());
        java.io.ByteArrayOutputStream served = new java.io.ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                served.write(buf, 0, n);
            }
        }
        assertArrayEquals(sent, served.toByteArray());
    }

    @Test
    public void refusedOrIncompleteFieldsAreNotSaved() throws Exception {
        JSONObject user = loginAs("13800000833");
        PersonalInformationNewActivity p = openProfile();

        int before = server.state.log.size();
        chooseHobbies(p, 2);
        // Picking only two hobbies sends no putDatum request.
        assertFalse(LoginTest.loggedSince(before, "putDatum"));

        p.findViewById(R.id.ll_per_birthday).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker year = firstWheel(picker.getWindow().getDecorView());
        // Moves the year one past today. setValue does not fire the listener, so onValueChange is
        // called by hand with the old and new values, as the wheel would.
        year.setValue(year.getValue() + 1);
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue() - 1, year.getValue());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date is sent and refused. The toast appears, the row keeps its reward text, and the
        // server record has no birthday.
        waitFor("the refusal", () -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("+20金币", text(p, R.id.tv_birthday_coin));
        assertEquals(null, user.getString("birthday"));

        // An empty nickname is stopped in UpdateNameActivity, so no putDatum is logged after this
        // mark.
        int mark = server.state.log.size();
        p.findViewById(R.id.ll_per_name).performClick();
        UpdateNameActivity name = Robolectric.buildActivity(UpdateNameActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
        ((EditText) name.findViewById(R.id.et_update_name)).setText("");
        name.findViewById(R.id.tv_right).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginTest.loggedSince(mark, "putDatum"));
    }
}
