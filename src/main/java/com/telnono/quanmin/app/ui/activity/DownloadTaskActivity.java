/*
 * Keeps two lists that are filled from the same list reply: tasks from the fastjson bean, and
 * downloadAddresses read by index from the raw JSON "data" array, so position i in both refers to
 * the same row. onResume asks for the list with no parameters. The bus subscription made in
 * onCreate, and openTask, send the same request with address_des and state, and every successful
 * reply replaces both lists and refreshes the adapter. Row taps come through DlTaskAdapter's
 * callback into openTask, which chooses between a toast, an app launch or the download dialog. The
 * subscription lives from onCreate to onDestroy.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.AppStateEvent;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.DownLoadTaskBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.DlTaskAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.ui.widget.dialog.DownloadPromptFragmentDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 下载任务: lists the download tasks (Tasklist/download/). A task still open ("complete" "0")
 * either opens the app (already downloaded: address_des is its package name) or shows
 * DownloadPromptFragmentDialog with the task's download address ("address_down" of the same
 * list item) and title. The list reloads whenever the screen comes back. An install of a listed
 * task's app (AppStateReceiver's "addApp") and an open from its row are reported with the list
 * request (address_des, state), whose reply is the list again.
 */
public class DownloadTaskActivity extends BaseActivity {

    /**
     * Rows the adapter was built over; the list is final and is only cleared and refilled in place
     * before notifyDataSetChanged, never reassigned.
     */
    private final List<DownLoadTaskBean.DataBean> tasks = new ArrayList<>();
    /** The download address of each task, by list position. */
    private final List<String> downloadAddresses = new ArrayList<>();
    private DlTaskAdapter adapter;
    private TextView mTvEmpty;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_task);
        setTitle("下载任务");
        ListView listView = (ListView) findViewById(R.id.lv_download_task);
        mTvEmpty = (TextView) findViewById(R.id.tv_download_task_empty);
        adapter = new DlTaskAdapter(this, tasks);
        adapter.setOnOpenCallBack(new DlTaskAdapter.OnOpenCallBack() {
            @Override
            public void OpenCallBack(boolean isOpen, boolean isJump, int position) {
                openTask(isOpen, isJump, position);
            }
        });
        listView.setAdapter(adapter);
        // Only an "addApp" event whose package name equals a listed task's address_des sends a
        // report, and the loop returns at the first match, so one event sends at most one request;
        // other states and unlisted packages are ignored.
        subscription = RxBus.getDefault().toObservable(AppStateEvent.class)
                .subscribe(new Action1<AppStateEvent>() {
                    @Override
                    public void call(AppStateEvent event) {
                        for (DownLoadTaskBean.DataBean task : tasks) {
                            if ("addApp".equals(event.getState()) && event.getPackageName().equals(task.getAddress_des())) {
                                getTaskList(new Object[]{"address_des", task.getAddress_des(), "state", event.getState()});
                                return;
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop receiving bus events once the screen is destroyed.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so this is the initial load as well as the reload after
        // coming back from an install or from the opened app.
        getTaskList(new Object[]{});
    }

    private void openTask(boolean isOpen, boolean isJump, int position) {
        // Positions outside the current list are ignored, which keeps tasks.get and
        // downloadAddresses.get below in range.
        if (position < 0 || position >= tasks.size()) {
            return;
        }
        DownLoadTaskBean.DataBean task = tasks.get(position);
        if (!isJump) {
            NToast.shortToast(mContext, "该任务已完成");
            return;
        }
        // A launch needs isOpen, a non-empty address_des and a launch intent;
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, and the code then falls through to the download dialog.
        if (isOpen && !TextUtils.isEmpty(task.getAddress_des())) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(task.getAddress_des());
            if (launch != null) {
                // The open is reported before the app starts; the reply to this request refills
                // the list.
                getTaskList(new Object[]{"address_des", task.getAddress_des(), "state", "openApp"});
                startActivity(launch);
                return;
            }
        }
        // downloadAddresses holds one entry per task (an empty string where the JSON item had
        // none), so the same position is valid here.
        DownloadPromptFragmentDialog.newInstance(downloadAddresses.get(position), task.getTitle())
                .show(getFragmentManager(), "DownloadPrompt");
    }

    private void getTaskList(Object[] params) {
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getTaskUrl() + "Tasklist/download/",
                params);
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    // When isContinue is false or the body is missing, both lists keep their
                    // previous contents.
                    if (sr.isContinue && sr.bodyData != null) {
                        DownLoadTaskBean bean = JSON.parseObject(sr.bodyData.toString(), DownLoadTaskBean.class);
                        tasks.clear();
                        downloadAddresses.clear();
                        if (bean != null && bean.getData() != null) {
                            tasks.addAll(bean.getData());
                        }
                        // address_down comes from the raw JSON rather than the bean, matched to
                        // task i by index; a missing array or item gives "", so both lists keep
                        // the same length. Example: three tasks with a data array holding two
                        // objects gives [a0, a1, ""].
                        JSONArray data = sr.bodyData.optJSONArray("data");
                        for (int i = 0; i < tasks.size(); i++) {
                            JSONObject item = data != null ? data.optJSONObject(i) : null;
                            downloadAddresses.add(item != null ? item.optString("address_down") : "");
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
                // This sits outside the try, so the empty text follows whatever tasks holds after
                // every reply, failed or not.
                mTvEmpty.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };
        sc.startVolley();
    }
}
