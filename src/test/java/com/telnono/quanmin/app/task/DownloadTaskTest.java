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
import android.content.Intent;
import android.view.View;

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

/** Download tasks: the list (Tasklist/download/), the prompt, UpdateService fetching the app, the list after it. */
public class DownloadTaskTest extends AppTestBase {

    static ActivityController<DownloadTaskActivity> open() {
        TaskNewActivity tasks = Robolectric.buildActivity(TaskNewActivity.class).setup().get();
        waitFor("the task list", () -> find(tasks.findViewById(R.id.lv_task), "下载任务") != null);
        TaskCentreTest.goButton(tasks, "下载任务").performClick();
        ActivityController<DownloadTaskActivity> c = Robolectric.buildActivity(DownloadTaskActivity.class,
                shadowOf(tasks).getNextStartedActivity()).setup();
        waitFor("the download tasks", () -> find(c.get().findViewById(R.id.lv_download_task), "天气小助手") != null);
        return c;
    }

    /** The action button of the row with this app name. */
    static View go(DownloadTaskActivity a, String name) {
        View v = find(a.findViewById(R.id.lv_download_task), name);
        while (v.findViewById(R.id.tv_dl_app_go) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(R.id.tv_dl_app_go);
    }

    @Test
    public void downloadingATasksAppMarksItDownloaded() throws Exception {
        JSONObject user = loginAs("13800120401");
        ActivityController<DownloadTaskActivity> c = open();
        DownloadTaskActivity a = c.get();
        assertEquals("去下载", ((android.widget.TextView) go(a, "天气小助手")).getText().toString());

        go(a, "天气小助手").performClick();
        a.getFragmentManager().executePendingTransactions();
        DialogFragment prompt = (DialogFragment) a.getFragmentManager().findFragmentByTag("DownloadPrompt");
        prompt.getDialog().findViewById(R.id.bt_know).performClick();
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        Application app = RuntimeEnvironment.getApplication();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());

        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        File apk = new File(app.getExternalFilesDir(null), "update/flag/天气小助手.apk");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the install notification", () -> shadowOf(nm).size() == 1);
        assertEquals("下载完成，点击安装", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
        assertTrue(apk.exists());
        assertTrue(user.getJSONArray("downloads").contains("1"));

        c.pause().resume();
        waitFor("the downloaded state", () -> "去打开".equals(((android.widget.TextView) go(a, "天气小助手")).getText().toString()));
    }

    @Test
    public void aFinishedTaskOnlySaysSo() throws Exception {
        loginAs("13800120402");
        DownloadTaskActivity a = open().get();
        assertNotNull(find(a.findViewById(R.id.lv_download_task), "连续打开5天"));
        go(a, "旧版阅读器").performClick();
        a.getFragmentManager().executePendingTransactions();
        assertEquals("该任务已完成", ShadowToast.getTextOfLatestToast());
        assertNull(a.getFragmentManager().findFragmentByTag("DownloadPrompt"));
    }
}
