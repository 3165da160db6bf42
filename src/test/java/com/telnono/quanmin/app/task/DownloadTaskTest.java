/*
 * Walks a download task from the task centre into DownloadTaskActivity, where each row's button
 * label follows its state: "去下载", then "去打开", then "已完成". The first test downloads one app through
 * UpdateService and installs a second through a package-added broadcast. It then opens the second
 * app on five days, moving the server's opened day back between opens, and checks the 200-coin
 * payout. The second test checks that a finished task only shows a toast. The row helpers climb
 * from a title view to the row's button or day grid, so they depend on that nesting.
 */
package com.telnono.quanmin.app.task;

import static com.telnono.quanmin.app.task.TaskCentreTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.AppTestBase;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.DownloadTaskActivity;
import com.telnono.quanmin.app.ui.activity.TaskNewActivity;
import com.telnono.quanmin.app.utils.update.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Download tasks: the list (Tasklist/download/), the prompt, UpdateService fetching the app, the list after it;
 * an install reported from AppStateReceiver's event, the days the app is opened from its row, the reward.
 */
public class DownloadTaskTest extends AppTestBase {

    static ActivityController<DownloadTaskActivity> open() {
        TaskNewActivity tasks = Robolectric.buildActivity(TaskNewActivity.class).setup().get();
        // The task list loads asynchronously, so the row must exist before goButton can find it.
        waitFor("the task list", () -> find(tasks.findViewById(R.id.lv_task), "下载任务") != null);
        TaskCentreTest.goButton(tasks, "下载任务").performClick();
        // The intent the task centre started is passed in, so the activity receives exactly the
        // extras its button set.
        ActivityController<DownloadTaskActivity> c = Robolectric.buildActivity(DownloadTaskActivity.class,
                shadowOf(tasks).getNextStartedActivity()).setup();
        waitFor("the download tasks", () -> find(c.get().findViewById(R.id.lv_download_task), "天气小助手") != null);
        return c;
    }

    /** The action button of the row with this app name. */
    static View go(DownloadTaskActivity a, String name) {
        View v = find(a.findViewById(R.id.lv_download_task), name);
        // Climbs one parent at a time until a view contains the button, which is the row holding
        // that title.
        while (v.findViewById(R.id.tv_dl_app_go) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(R.id.tv_dl_app_go);
    }

    static String label(DownloadTaskActivity a, String name) {
        return ((TextView) go(a, name)).getText().toString();
    }

    /** How many of the row's day cells are lit (DlTaskAdapter lights the first `record` of `record_limit`). */
    static int daysLit(DownloadTaskActivity a, String name) {
        View v = go(a, name);
        while (v.findViewById(R.id.gv_dl_schedule) == null) {
            v = (View) v.getParent();
        }
        GridView days = v.findViewById(R.id.gv_dl_schedule);
        int lit = 0;
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            // Cells are made through the adapter, not read from the grid, so the count holds even
            // when the grid is not laid out; with record 3, three cells are lit.
            View cell = days.getAdapter().getView(i, null, days).findViewById(R.id.iv_schedule_item);
            lit += shadowOf(cell.getBackground()).getCreatedFromResId() == R.drawable.iv_sc_light ? 1 : 0;
        }
        return lit;
    }

    @Test
    public void aTasksAppIsDownloadedInstalledAndOpenedDailyUntilItsRewardIsPaid() throws Exception {
        JSONObject user = loginAs("13800120401");
        ActivityController<DownloadTaskActivity> c = open();
        DownloadTaskActivity a = c.get();
        assertEquals("去下载", label(a, "天气小助手"));

        go(a, "天气小助手").performClick();
        // The prompt's commit is asynchronous; running pending transactions lets findFragmentByTag
        // see it.
        a.getFragmentManager().executePendingTransactions();
        DialogFragment prompt = (DialogFragment) a.getFragmentManager().findFragmentByTag("DownloadPrompt");
        prompt.getDialog().findViewById(R.id.bt_know).performClick();
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        Application app = RuntimeEnvironment.getApplication();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());

        // Unlike handleIntent, create plus startCommand leaves the download to finish on its own,
        // hence the wait for the notification below.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        // The file name is the row's app name followed by .apk.
        File apk = new File(app.getExternalFilesDir(null), "update/flag/天气小助手.apk");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the install notification", () -> shadowOf(nm).size() == 1);
        assertEquals("下载完成，点击安装", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
        assertTrue(apk.exists());
        // The finished download is reported to the server, which adds task id "1" to the user's
        // downloads.
        assertTrue(user.getJSONArray("downloads").contains("1"));

        // The pause/resume cycle is what triggers the list refresh awaited below.
        c.pause().resume();
        waitFor("the downloaded state", () -> "去打开".equals(label(a, "天气小助手")));

        // another task's app is installed: the system's broadcast reaches AppStateReceiver, whose event is reported
        assertEquals("去下载", label(a, "记账本"));
        ComponentName notes = new ComponentName("com.standin.notes", "com.standin.notes.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The package must resolve a launcher activity so that the row can start the app, which is
        // checked below by package name.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, launcher);
        // The package: URI names the installed package, just as the system's broadcast would.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.standin.notes")));
        waitFor("the reported install", () -> "去打开".equals(label(a, "记账本")));
        assertTrue(user.getJSONArray("downloads").contains("2"));

        // opened from its row: one day a day, five days in a row complete it and pay its coins
        int coins = user.getIntValue("coin");
        for (int day = 1; day <= 5; day++) {
            go(a, "记账本").performClick();
            assertEquals("com.standin.notes", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
            // An effectively final copy of day, for the lambda.
            int d = day;
            // On days 1 to 4 the lit cells equal the day number; on day 5 the row turns to 已完成
            // instead, so the cells are not counted.
            waitFor("day " + d, () -> d == 5 ? "已完成".equals(label(a, "记账本")) : daysLit(a, "记账本") == d);
            if (day == 1) {
                go(a, "记账本").performClick();   // again the same day
                // Nothing signals that the repeat was ignored, so a fixed 500 ms passes before
                // checking that only one cell is lit.
                long settle = System.currentTimeMillis() + 500;
                waitFor("the second open's reply", () -> System.currentTimeMillis() > settle);
                assertEquals(1, daysLit(a, "记账本"));
            }
            synchronized (server.state) {
                // Written under the server lock so it cannot interleave with a request;
                // yesterday's day lets the next open count as a new day.
                user.getJSONObject("dlTask2").put("opened", new SimpleDateFormat("yyyy-MM-dd")
                        .format(new Date(System.currentTimeMillis() - 86400000L)));   // a day passes
            }
        }
        // Five days pay 200 coins at once, and the payout is expected as the first balanceLog
        // entry, field name "amont" as the server spells it.
        assertEquals(coins + 200, user.getIntValue("coin"));
        JSONObject paid = user.getJSONArray("balanceLog").getJSONObject(0);
        assertEquals("下载任务", paid.getString("type"));
        assertEquals("200", paid.getString("amont"));
    }

    @Test
    public void aFinishedTaskOnlySaysSo() throws Exception {
        loginAs("13800120402");
        DownloadTaskActivity a = open().get();
        assertNotNull(find(a.findViewById(R.id.lv_download_task), "连续打开5天"));
        go(a, "旧版阅读器").performClick();
        a.getFragmentManager().executePendingTransactions();
        // A finished task only toasts and never shows the DownloadPrompt.
        assertEquals("该任务已完成", ShadowToast.getTextOfLatestToast());
        assertNull(a.getFragmentManager().findFragmentByTag("DownloadPrompt"));
    }
}
