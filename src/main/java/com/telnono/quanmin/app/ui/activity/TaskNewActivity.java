/*
 * Shows the task hall screen. onCreate starts three independent requests: totals (invitation code,
 * disciple counts and flipper messages), the task list, and the cash and coin balances. Each
 * response fills only its own views, and any successful one switches from the loading state with a
 * red header to the content with a transparent header. A failed task-list request, or no
 * connectivity, shows the no-network view instead. Taps on summary areas and task rows open other
 * screens, and the extra "isInvitation" also fetches and shows a newcomer gift dialog.
 */
package com.telnono.quanmin.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.NewPeopleGiftBean;
import com.telnono.quanmin.app.server.bean.NewTaskBean;
import com.telnono.quanmin.app.server.bean.TaskUserInfoBean;
import com.telnono.quanmin.app.server.bean.Useraccount;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.activity.task.HelpFeedBackActivity;
import com.telnono.quanmin.app.ui.activity.task.InvitationFriendsNewActivity;
import com.telnono.quanmin.app.ui.activity.task.InvitationNumberActivity;
import com.telnono.quanmin.app.ui.activity.task.SignInActivity;
import com.telnono.quanmin.app.ui.adapter.TaskNewAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.fragment.ListLoadFragment;
import com.telnono.quanmin.app.ui.widget.ArticleScrollview;
import com.telnono.quanmin.app.ui.widget.MyListView;
import com.telnono.quanmin.app.ui.widget.dialog.TaskInvitationFragmentDialog;
import com.telnono.quanmin.app.utils.NetWorkUtils;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.ToolsUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 任务界面新版
 */
public class TaskNewActivity extends BaseActivity
        implements View.OnClickListener, TaskNewAdapter.TaskBtOnClick {

    private TextView tvCash;    //现金币余额
    private TextView tvCoin;    //c币余额
    private RelativeLayout mRlTopTitle;
    private ScrollView mSrNoEmptyView;
    private ViewFlipper viewFlipper;
    private TextView mTvTaskApprentice;//徒弟数量
    private TextView mTvTaskDisciple;//徒孙数量
    /**
     * Flipper messages from the latest totals response, replaced on each reload.
     */
    private List<String> message;
    /**
     * Holds only the last inflated flipper item; each loop pass overwrites it after adding the
     * previous one to the flipper.
     */
    private View view;
    private MyListView mLvTask;
    private TaskNewAdapter taskAdapter;
    private TextView mTvMyInvitaCode;
    /**
     * Loading overlay, visible from onCreate or a retry until setImmersionVisibility or
     * setImmersionGone hides it.
     */
    private ListLoadFragment mLoadLayout;
    private ArticleScrollview scroll_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kh_activity_new_task);
        ImmersionBar.with(this).statusBarView(R.id.task_top_view).statusBarDarkFont(false)
                .statusBarColor(R.color.tvRedNoChange).init();
        setTitle("任务大厅");

        // The dialog opens only when this extra equals exactly "isInvitation"; any other value or
        // no extra skips it.
        String isInvitation = getIntent().getStringExtra("isInvitation");
        // Must run before anything below, because every view field is null until it is looked up
        // here.
        initFindView();
        // Starting state before any response: content hidden, red header, loading overlay shown.
        scroll_view.smoothScrollTo(0, 0);
        scroll_view.setVisibility(View.GONE);
        mRlTopTitle.setBackgroundColor(Color.parseColor("#e53836"));
        mLoadLayout.setVisibility(View.VISIBLE);
        // The three requests return in any order. Each success calls setImmersionVisibility again,
        // which sets the same state each time.
        intGetData();
        initEvent();
        if (isInvitation != null && !TextUtils.isEmpty(isInvitation)) {
            if (isInvitation.equals("isInvitation")) {
                initTaskInvitationDialog();
            }
        }
    }

    private void initTaskInvitationDialog() {
        // Fetches the newcomer gift. A response with isContinue false shows nothing, and parse
        // errors are only logged and sent to analytics.
        ServerControl sc = new ServerControl(1, TopAction.getTaskUrl() + "Tasklist/newcomers/",
                new Object[0]);
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.isContinue) {
                    try {
                        NewPeopleGiftBean newPeopleGiftBean = JSON.parseObject(sr.bodyData.toString(), NewPeopleGiftBean.class);
                        NewPeopleGiftBean.DataBean data = newPeopleGiftBean.getData();
                        int cash = data.getCash();
                        String coin = data.getCoin();

                        // The dialog receives cash as an int and coin as a string, exactly as the
                        // bean returns them.
                        TaskInvitationFragmentDialog.newInstance(cash, coin, data.getUrl())
                                .show(getFragmentManager(), "TaskInvitationDialog");

                        // Posted after the dialog is shown so that RxBus subscribers reload user
                        // info, because the gift may change balances.
                        RxBus.getDefault().post("getUserInfo");
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext, e);
                    }
                }
            }
        };
        sc.startVolley();
    }

    /**
     * @param isInvitation 为"isInvitation"时弹出新人邀请弹窗
     */
    public static void startTaskActivity(Context context, String isInvitation) {
        Intent in = new Intent(context, TaskNewActivity.class);
        in.putExtra("isInvitation", isInvitation);
        context.startActivity(in);
    }

    /**
     * 获取任务界面的数据
     */
    private void intGetData() {
        // Totals request: invitation code, apprentice and disciple counts, and the messages for
        // the flipper.
        ServerControl sc = new ServerControl(1,
                TopAction.getTaskUrl() + "Tasklistsec/listtotal",
                new Object[0]);
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        // Runs before parsing, so the content becomes visible even if the body
                        // then fails to parse.
                        setImmersionVisibility();
                        Gson gson = new Gson();
                        TaskUserInfoBean taskUserInfoBean = gson.fromJson(sr.bodyData.toString(), TaskUserInfoBean.class);
                        TaskUserInfoBean.DataBean taskBeanData = taskUserInfoBean.getData();
                        if (taskBeanData != null) {
                            //显示我的邀请码
                            mTvMyInvitaCode.setText(taskBeanData.getInviCode());

                            //显示徒弟、徒孙数量
                            mTvTaskApprentice.setText(taskBeanData.getApprenticeTotle());
                            mTvTaskDisciple.setText(taskBeanData.getDiscipleTotle());

                            //显示轮播图的内容
                            message = taskBeanData.getMessage();
                            // Cleared first so that a retry from the no-network view does not
                            // stack duplicate messages, e.g. three messages loaded twice stay
                            // three items, not six.
                            viewFlipper.removeAllViews();
                            // If the message list is null, size() throws. The catch below then
                            // reports the error, and the texts set above stay on screen.
                            for (int i = 0; i < message.size(); i++) {
                                // Each message gets its own inflated item; a null parent means the
                                // flipper's own layout params apply when it is added.
                                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_custom, null);
                                TextView textView = (TextView) view.findViewById(R.id.item_viewFlipper);
                                textView.setText(message.get(i));
                                viewFlipper.addView(view);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        // The next request starts at once, without waiting for this one, so there is no ordering
        // between the three.
        sc.startVolley();

        /*获取任务列表*/
        ServerControl sc1 = new ServerControl(1,
                TopAction.getTaskUrl() + "Tasklistsec/list",
                new Object[0]);
        sc1.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    // Only this request falls back to the no-network view when it fails; failures
                    // of the other two leave the current state as it is.
                    if (sr.isContinue) {
                        setImmersionVisibility();
                        Gson gson = new Gson();
                        NewTaskBean taskBean = gson.fromJson(sr.bodyData.toString(), NewTaskBean.class);
                        if (taskBean.getData() != null) {
                            List<NewTaskBean.DataBean> taskBeanData = taskBean.getData();
                            // A new adapter is built on every load, and this activity is
                            // registered as its button callback so that row taps reach
                            // taskBtOnClick.
                            taskAdapter = new TaskNewAdapter(mContext, taskBeanData);
                            mLvTask.setAdapter(taskAdapter);
                            taskAdapter.setTaskBtOnClick(TaskNewActivity.this);
                        }
                    } else {
                        setImmersionGone();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                    // A parse or binding error is treated like a failed response, hiding the
                    // content behind the no-network view.
                    setImmersionGone();
                }
            }
        };
        sc1.startVolley();

        /*获取余额*/
        ServerControl sc2 = new ServerControl(1,
                TopAction.getMemberUrl() + "useraccount/get/",
                new Object[0]);
        sc2.serverListener = new ServerControl.ServerListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        setImmersionVisibility();
                        // A null data object throws here and goes to the catch, leaving the
                        // balances unchanged.
                        Useraccount useraccount = JSON.parseObject(sr.bodyData.toString(), Useraccount.class);

                        String coin = useraccount.getData().getCoin();
                        String cash = useraccount.getData().getCash();
                        tvCash.setText(cash + "");
                        tvCoin.setText(coin + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc2.startVolley();
    }

    /**
     * 有网时显示任务界面
     */
    private void setImmersionVisibility() {
        scroll_view.setVisibility(View.VISIBLE);
        mRlTopTitle.setBackgroundColor(Color.parseColor("#00000000"));
        ImmersionBar.with(this).statusBarView(R.id.task_top_view).statusBarDarkFont(false)
                .statusBarColor(R.color.transparent).init();
        mSrNoEmptyView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
    }

    /**
     * 无网时显示没网界面
     */
    private void setImmersionGone() {
        scroll_view.setVisibility(View.GONE);
        mRlTopTitle.setBackgroundColor(Color.parseColor("#e53836"));
        ImmersionBar.with(this).statusBarDarkFont(false)
                .statusBarColor(R.color.tvRedNoChange).init();
        mSrNoEmptyView.setVisibility(View.VISIBLE);
        mLoadLayout.setVisibility(View.GONE);
    }

    /**
     * 没网时显示没网界面，并随滑动切换标题栏和状态栏颜色
     */
    private void initEvent() {
        // Connectivity is checked after the requests from onCreate have already started, so this
        // switches to the no-network view right away rather than waiting for them to fail.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            //显示没网界面
            setImmersionGone();
        }
        // t is the new vertical scroll offset. Above 100 the header and status bar turn red, e.g.
        // t=101 is red and t=100 is transparent. ImmersionBar is re-initialised on every scroll
        // event.
        scroll_view.setOnScrollChangeListener(new ArticleScrollview.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(ArticleScrollview scrollView, int l, int t, int oldl, int oldt) {
                // 滑动超过100时标题栏变为红色
                if (t > 100) {
                    mRlTopTitle.setBackgroundColor(Color.parseColor("#e53836"));
                    ImmersionBar.with(TaskNewActivity.this).statusBarDarkFont(false)
                            .statusBarColor(R.color.tvRedNoChange).init();
                } else {
                    mRlTopTitle.setBackgroundColor(Color.parseColor("#00000000"));
                    ImmersionBar.with(TaskNewActivity.this).statusBarView(R.id.task_top_view).statusBarDarkFont(false)
                            .statusBarColor(R.color.transparent).init();
                }
            }
        });
    }

    private void initFindView() {
        mRlTopTitle = findViewById(R.id.tl_top_title);
        viewFlipper = findViewById(R.id.task_view_flipper);
        mLvTask = findViewById(R.id.lv_task);
        mTvTaskDisciple = findViewById(R.id.tv_task_disciple);
        mTvTaskApprentice = findViewById(R.id.tv_task_apprentice);
        scroll_view = findViewById(R.id.scroll_view);
        tvCash = findViewById(R.id.tv_task_cash);
        tvCoin = findViewById(R.id.tv_task_coin);
        mSrNoEmptyView = findViewById(R.id.sr_no_emptyview);
        mTvMyInvitaCode = findViewById(R.id.tv_my_invita_code);
        findViewById(R.id.tv_copy_code).setOnClickListener(this);
        findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        findViewById(R.id.tv_no_net_work).setOnClickListener(this);
        findViewById(R.id.rl_title_left).setOnClickListener(this);
        findViewById(R.id.what_money).setOnClickListener(this);
        // The loading overlay is a fragment taken from the support fragment manager, not a plain
        // view.
        mLoadLayout = (ListLoadFragment) getSupportFragmentManager().findFragmentById(R.id.fra_list_load);
        findViewById(R.id.ll_disciples).setOnClickListener(this);
        findViewById(R.id.ll_disciple).setOnClickListener(this);
        findViewById(R.id.ll_point).setOnClickListener(this);
        findViewById(R.id.ll_money).setOnClickListener(this);
        mSrNoEmptyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry: shows loading and re-issues all three requests, then switches straight to the
            // no-network view if the device is still offline.
            case R.id.ll_no_emptyview:
                //显示加载动画
                mLoadLayout.setVisibility(View.VISIBLE);
                intGetData();
                //加载前判断有没有网
                if (!NetWorkUtils.isNetworkConnected(TaskNewActivity.this)) {
                    //显示没网界面
                    setImmersionGone();
                }
                break;
            case R.id.tv_no_net_work:
                // Opens the system wireless settings so the user can turn on a connection.
                Intent wifiIntent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(wifiIntent);
                break;
            case R.id.rl_title_left:
                finish();
                break;
            case R.id.what_money:
                startActivity(new Intent(this, HelpFeedBackActivity.class));
                break;
            case R.id.ll_money://收益
                startActivity(new Intent(mContext, MyIncomeNewActivity.class));
                break;
            case R.id.ll_point://现金币
                // Same income screen as ll_money, but with the extra incomeVp set to point.
                Intent incomeIntent = new Intent(mContext, MyIncomeNewActivity.class);
                incomeIntent.putExtra("incomeVp", "point");
                startActivity(incomeIntent);
                break;
            case R.id.ll_disciple://我的徒弟
                startActivity(new Intent(mContext, MyDiscipleActivity.class));
                break;
            case R.id.ll_disciples://我的徒孙
                // Same disciple screen as ll_disciple, but with the extra discipleVp set to
                // discipleSon.
                Intent discipleIntent = new Intent(mContext, MyDiscipleActivity.class);
                discipleIntent.putExtra("discipleVp", "discipleSon");
                startActivity(discipleIntent);
                break;
            case R.id.tv_copy_code:
                // Copies the code as displayed. Before the totals load, the text is empty and
                // nothing is copied.
                String invitaCode = mTvMyInvitaCode.getText().toString();
                if (!TextUtils.isEmpty(invitaCode)) {
                    ToolsUtils.setCopy(mContext, invitaCode);
                }
                break;
        }
    }

    @Override
    public void taskBtOnClick(NewTaskBean.DataBean.ListaBean bean) {
        if (bean.getAc_type().equals("0")) {
            switch (bean.getId()) {
                case "18"://下载任务
                    Intent downTaskIntent = new Intent(mContext, DownloadTaskActivity.class);
                    startActivity(downTaskIntent);
                    break;
                case "17"://我要做任务
                    // Same as startHome, plus a second "changeHs" event for subscribers.
                    Intent intent1 = new Intent(mContext, HomeActivity.class);
                    intent1.putExtra("task", "task");
                    startActivity(intent1);
                    RxBus.getDefault().post("changeFra");
                    RxBus.getDefault().post("changeHs");
                    break;
                case "15"://唤醒徒弟
                    Intent discipleIntent = new Intent(mContext, MyDiscipleActivity.class);
                    discipleIntent.putExtra("discipleVp", "awakenDisciple");
                    startActivity(discipleIntent);
                    break;
                case "14"://邀请好友
                    startActivity(new Intent(mContext, InvitationFriendsNewActivity.class));
                    MobclickAgent.onEvent(mContext, "Invite_friends", SetData.getUserID());
                    break;
                case "12"://邀请与收益
                    startActivity(new Intent(mContext, InvitationNumberActivity.class));
                    break;
                case "10"://签到
                    startActivity(new Intent(this, SignInActivity.class));
                    break;
                case "8"://绑定手机
                    Intent intent = new Intent(mContext, BindingPhoneActivity.class);
                    startActivity(intent);
                    break;
                case "4"://看视频
                    startHome();
                    break;
                case "2"://看微视
                    startHome();
                    break;
                case "5"://全民看点
                    startHome();
                    break;
            }
        } else {
            if (bean.getId().equals("3")) {
                MobclickAgent.onEvent(mContext, "Sun_income", SetData.getUserID());
            }
            FoundWebViewActivity.goFoundWebView(mContext, bean.getAc_url(), "");
        }
    }

    /**
     * Shared by task ids 4, 2 and 5: opens HomeActivity with the extra task and posts "changeFra"
     * on RxBus.
     */
    private void startHome() {
        Intent intent1 = new Intent(mContext, HomeActivity.class);
        intent1.putExtra("task", "task");
        startActivity(intent1);
        RxBus.getDefault().post("changeFra");
    }
}
