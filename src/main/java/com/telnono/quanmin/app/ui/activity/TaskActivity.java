/*
 * Runs the task hall screen, which loads its content through three POST requests made with
 * ServerControl: the task list, the user's account balances and, only when the screen was launched
 * with the extra "isInvitation", the newcomer gift. The task list response decides which of three
 * views is visible (the loading fragment, the content scroll view or the empty/retry view), then
 * fills the banner, the marquee flipper and two TaskAdapter lists. Taps on task buttons come back
 * through taskBtOnClick as string ids, and header or summary taps go through onClick.
 * smsInvitation is kept from the task list response and later passed to the address-book screen.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.ContactVo;
import com.telnono.quanmin.app.server.bean.NewPeopleGiftBean;
import com.telnono.quanmin.app.server.bean.TaskBean;
import com.telnono.quanmin.app.server.bean.Useraccount;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.activity.task.EveryDayLotteryActivity;
import com.telnono.quanmin.app.ui.activity.task.HelpFeedBackActivity;
import com.telnono.quanmin.app.ui.activity.task.InvitationFriendsNewActivity;
import com.telnono.quanmin.app.ui.activity.task.InvitationNumberActivity;
import com.telnono.quanmin.app.ui.activity.task.OpenTreasureBoxActivity;
import com.telnono.quanmin.app.ui.activity.task.ShareMoneyActivity;
import com.telnono.quanmin.app.ui.activity.task.SignInActivity;
import com.telnono.quanmin.app.ui.adapter.TaskAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.fragment.ListLoadFragment;
import com.telnono.quanmin.app.ui.widget.MyListView;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.ui.widget.dialog.TaskInvitationFragmentDialog;
import com.telnono.quanmin.app.utils.ImageLoaderBanner;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.img.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * Listens for view clicks itself and acts as the TaskBtOnClick target for both task adapters, so
 * every navigation from this screen goes through onClick or taskBtOnClick.
 */
public class TaskActivity extends BaseActivity implements View.OnClickListener,TaskAdapter.TaskBtOnClick {

    private MyListView lv_task_daily, lv_task_novice;
    private TextView title_left, tv_user_name, tvCash, tvCoin, tv_task_disciple;
    private CircleImageView iv_user_photo;
    /**
     * Loading indicator shown from onCreate until the task list request finishes, whether it
     * succeeds or fails.
     */
    private ListLoadFragment mLoadLayout;
    /**
     * scroll_view holds the loaded content, and mSrNoEmptyView is the fallback with retry and
     * network-settings actions; at most one of these two is made visible at a time.
     */
    private ScrollView scroll_view, mSrNoEmptyView;
    private TaskAdapter taskAdapter1, taskAdapter2;
    private Banner myBanner;
    private List<ContactVo> lists = new ArrayList<ContactVo>();
    private LinearLayout task_invitation_friends, task_day_sign, layout_new_task, layout_day_task, bottom_more, what_money, ll_money, ll_point, ll_disciple;
    private ViewFlipper viewFlipper;
    private View view_data_no_one, view_data_no_two;
    private SharedPreferences config;
    private List<String> bannerList;
    private String isInvitation;
    private Subscription subscription;
    /**
     * Invitation text from the last task list response; it stays null until that response has been
     * parsed.
     */
    private String smsInvitation;
    private List<String> message;
    /**
     * Reused for each inflated marquee item, so after the loop it only refers to the last
     * message's view.
     */
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kh_activity_task);
        ImmersionBar.with(this).statusBarDarkFont(false).statusBarColor(R.color.tvRed).init();
        setTitle("任务大厅");
        // Null when the activity is started without startTaskActivity or without this extra.
        isInvitation = getIntent().getStringExtra("isInvitation");
        initFindView();
        // Stops the novice list from taking focus, which together with smoothScrollTo(0, 0) keeps
        // the content scrolled to the top.
        lv_task_novice.setFocusable(false);
        scroll_view.smoothScrollTo(0, 0);
        // Content stays hidden behind the loading fragment until intGetData's callback switches
        // the views.
        scroll_view.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        initViewValue();
        // The task list and user account requests run independently, so either callback may finish
        // first; neither depends on the other's data.
        intGetData();
        initUserData();
        myBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int i) {
                // 点击轮播banner跳转到邀请
                startActivity(new Intent(mContext, InvitationFriendsNewActivity.class));
                MobclickAgent.onEvent(mContext,"banner",SetData.getUserID());
                MobclickAgent.onEvent(mContext,"Invite_friends",SetData.getUserID());
            }
        });
        // Only the exact value "isInvitation" triggers the newcomer gift request; a null, empty or
        // other value does nothing here.
        if (isInvitation != null && !TextUtils.isEmpty(isInvitation)){
            if (isInvitation.equals("isInvitation")){
                initTaskInvitationDialog();
            }
        }else if (!SetData.getAppChannel().equals("0")){
        }
    }

    /**
     * Fetches the newcomer gift and, on a usable response, shows TaskInvitationFragmentDialog with
     * the cash, coin and url values from the response's data.
     */
    private void initTaskInvitationDialog() {

        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getTaskUrl() + "Tasklist/newcomers/");
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                // When the server result says not to continue, no dialog is shown and nothing is
                // reported.
                if (sr.isContinue) {
                    try {
                        NewPeopleGiftBean newPeopleGiftBean = JSON.parseObject(sr.bodyData.toString(), NewPeopleGiftBean.class);
                        NewPeopleGiftBean.DataBean data = newPeopleGiftBean.getData();
                        int cash = data.getCash();
                        String coin = data.getCoin();
                        String url = data.getUrl();
                        TaskInvitationFragmentDialog.newInstance(cash, coin,url).show(getFragmentManager(), "TaskInvitationDialog");
                        // Posts the string event "getUserInfo" on RxBus for any subscriber, right
                        // after the dialog is shown.
                        RxBus.getDefault().post("getUserInfo");
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext,e);
                    }
                }
            }
        };
        sc.startVolley();
    }

    /**
     * Fills the header from locally stored user data, so it shows before any network response;
     * Glide shows ic_launcher until the head image loads.
     */
    private void initViewValue() {
        String userName = SetData.getUserName();
        String headImg = SetData.getHeadImg();
        Glide.with(mContext).load(headImg).placeholder(R.drawable.ic_launcher).into(iv_user_photo);
        tv_user_name.setText(userName);
    }

    /**
     * Passing the string "isInvitation" makes the new screen request and show the newcomer gift
     * dialog in onCreate.
     */
    public static void startTaskActivity(Context context, String isInvitation) {
        Intent in = new Intent(context, TaskActivity.class);
        in.putExtra("isInvitation", isInvitation);
        context.startActivity(in);
    }

      /**
       * Request code 1 is treated as the contacts permission; a cancelled request delivers empty
       * arrays, which the length check turns into the same toast as a denial.
       */
      @Override
      public void onRequestPermissionsResult ( int requestCode, @NonNull String[] permissions, @NonNull
      int[] grantResults){        if (requestCode == 1) { // If request is cancelled, the result arrays are empty.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                NToast.shortToast(mContext, "未获取到通讯录权限");
            }
            }super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Loads the task list and switches from the loading view to either the content or the empty
     * view; it also runs again when the empty view is tapped.
     */
    private void intGetData() {
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getTaskUrl() + "Tasklist/list");
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        // A continuing result shows the content first, before parsing, so a later
                        // exception has to switch the views back in the catch block.
                        scroll_view.setVisibility(View.VISIBLE);
                        mSrNoEmptyView.setVisibility(View.GONE);
                        mLoadLayout.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        TaskBean taskBean = gson.fromJson(sr.bodyData.toString(), TaskBean.class);
                        TaskBean.DataBean data = taskBean.getData();
                        // With null data the content view stays visible but nothing in it is
                        // filled.
                        if (data != null) {
                            // Each section is hidden when its list is empty; a null list throws
                            // here and falls into the catch, which shows the empty view.
                            if (data.getNovice().size() == 0) {
                                layout_new_task.setVisibility(View.GONE);
                            }else if ( data.getNovice().size() > 0){
                                layout_new_task.setVisibility(View.VISIBLE);
                            }

                            if (data.getDaily().size() == 0) {
                                layout_day_task.setVisibility(View.GONE);
                            }else if (  data.getDaily().size() > 0){
                                layout_day_task.setVisibility(View.VISIBLE);
                            }
                            List<TaskBean.DataBean.ActivityBean> activity = data.getActivity();
                            // A fresh list is built on each call, so the banner only shows images
                            // from the latest response, one per activity entry in server order.
                            bannerList = new ArrayList<String>();
                            for (int i = 0; i < activity.size(); i++) {
                                bannerList.add(activity.get(i).getSrc());
                            }
                            myBanner.setImages(bannerList);
                            myBanner.start();
                            // Concatenating with an empty string turns the apprentice value into
                            // text whatever its type.
                            tv_task_disciple.setText(""+data.getApprentice());
                            smsInvitation = data.getSmsInvitation();
                            message = data.getMessage();
                            // Each message string becomes its own inflated layout_custom child
                            // appended to the flipper; existing children are not removed here.
                            for (int i = 0; i < message.size(); i++) {
                                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_custom, null);
                                TextView textView = (TextView) view.findViewById(R.id.item_viewFlipper);
                                textView.setText(message.get(i));
                                viewFlipper.addView(view);
                            }
                            // Both adapters receive the whole data object and differ only by the
                            // third argument: the 0 adapter feeds the novice list and the 1
                            // adapter feeds the daily list.
                            taskAdapter1 = new TaskAdapter(mContext, data, 0);
                            taskAdapter2 = new TaskAdapter(mContext, data, 1);
                            lv_task_novice.setAdapter(taskAdapter1);
                            lv_task_daily.setAdapter(taskAdapter2);
                            // Button taps in both lists arrive in taskBtOnClick with the task id.
                            taskAdapter1.setTaskBtOnClick(TaskActivity.this);
                            taskAdapter2.setTaskBtOnClick(TaskActivity.this);
                        }
                    }else{
                        // A result that does not continue goes straight to the empty view, from
                        // which the user can retry or open network settings.
                        scroll_view.setVisibility(View.GONE);
                        mSrNoEmptyView.setVisibility(View.VISIBLE);
                        mLoadLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext,e);
                    scroll_view.setVisibility(View.GONE);
                    mSrNoEmptyView.setVisibility(View.VISIBLE);
                    mLoadLayout.setVisibility(View.GONE);
                }
            }
        };
        sc.startVolley();

    }

    /**
     * 获取用户信息
     */
    private void initUserData() {
        // Fetches the account balances from the member service and writes cash and coin into the
        // header; failures leave the existing text unchanged.
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "useraccount/get/");
        sc.serverListener=new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.isContinue) {
                    try {
                        Useraccount useraccount = JSON.parseObject(sr.bodyData.toString(), Useraccount.class);

                        // A null DataBean throws here, and the exception is caught and reported
                        // below.
                        String coin = useraccount.getData().getCoin();
                        String cash = useraccount.getData().getCash();
                        // String concatenation turns a null value into the text "null", so a
                        // missing cash field shows as "null" rather than blank.
                        tvCash.setText("" + cash);
                        tvCoin.setText("" + coin);
                    }catch (Exception e){
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext,e);
                    }

                }
            }
        };
        sc.startVolley();
    }

    /**
     * Must run before initViewValue and the requests, since every callback writes into the fields
     * bound here.
     */
    private void initFindView() {
        // ViewFlipper 走马灯
        viewFlipper = (ViewFlipper) findViewById(R.id.task_view_flipper);
        lv_task_novice = (MyListView) findViewById(R.id.lv_task_novice);
        lv_task_daily = (MyListView) findViewById(R.id.lv_task_daily);
        title_left = (TextView) findViewById(R.id.title_left);
        iv_user_photo = (CircleImageView) findViewById(R.id.iv_user_photo);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_task_disciple = (TextView) findViewById(R.id.tv_task_disciple);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        tvCash = (TextView) findViewById(R.id.tv_task_cash);
        tvCoin = (TextView) findViewById(R.id.tv_task_coin);
        myBanner = (Banner) findViewById(R.id.myBanner);
        task_invitation_friends = (LinearLayout) findViewById(R.id.task_invitation_friends);
        task_day_sign = (LinearLayout) findViewById(R.id.task_day_sign);
        layout_new_task = (LinearLayout) findViewById(R.id.layout_new_task);
        layout_day_task = (LinearLayout) findViewById(R.id.layout_day_task);
        view_data_no_one = findViewById(R.id.view_data_no_one);
        view_data_no_two = findViewById(R.id.view_data_no_two);
        bottom_more = (LinearLayout) findViewById(R.id.bottom_more);
        what_money = (LinearLayout) findViewById(R.id.what_money);
        ll_money = (LinearLayout) findViewById(R.id.ll_money);
        ll_point = (LinearLayout) findViewById(R.id.ll_point);
        ll_disciple = (LinearLayout) findViewById(R.id.ll_disciple);
        mSrNoEmptyView = (ScrollView) findViewById(R.id.sr_no_emptyview);
        // Empty-view retry, network settings and the back button are bound by id and are not kept
        // in fields.
        findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        findViewById(R.id.tv_no_net_work).setOnClickListener(this);
        findViewById(R.id.rl_title_left).setOnClickListener(this);
        // The loading view is a fragment in the layout, looked up through the support fragment
        // manager rather than findViewById.
        mLoadLayout = (ListLoadFragment) getSupportFragmentManager().findFragmentById(R.id.fra_list_load);
        // The banner needs its image loader set before setImages and start are called in
        // intGetData.
        myBanner.setImageLoader(new ImageLoaderBanner());
        task_invitation_friends.setOnClickListener(this);
        task_day_sign.setOnClickListener(this);
        what_money.setOnClickListener(this);
        ll_money.setOnClickListener(this);
        ll_disciple.setOnClickListener(this);
        ll_point.setOnClickListener(this);
        mSrNoEmptyView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_left:
                // 左上角返回
                finish();
                break;
            case R.id.what_money:
                // 跳转到帮助反馈
                startActivity(new Intent(this, HelpFeedBackActivity.class));
                break;
            // Retry from the empty view reruns only the task list request; the balances are not
            // refetched.
            case R.id.ll_no_emptyview:
                intGetData();
                break;
            case R.id.tv_no_net_work:
                // Opens the system wireless settings screen so the user can fix the connection
                // before retrying.
                startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                break;

            // The cash and points areas both open the same income screen.
            case R.id.ll_money:
                startActivity(new Intent(mContext, MyIncomeNewActivity.class));
            break;
            case R.id.ll_point:
                startActivity(new Intent(mContext, MyIncomeNewActivity.class));
                break;
            case R.id.ll_disciple:
                startActivity(new Intent(mContext, MyDiscipleActivity.class));
                break;
            case R.id.task_invitation_friends:
                startActivity(new Intent(this, InvitationFriendsNewActivity.class));
                MobclickAgent.onEvent(mContext,"Invite_friends",SetData.getUserID());
                break;
            case R.id.task_day_sign:
                // 跳转到签到
                startActivity(new Intent(this, SignInActivity.class));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 结束轮播banner
        if (myBanner != null) {
            myBanner.stopAutoPlay();
        }
    }

    @Override
    public void taskBtOnClick(String id) {
        // 根据id 跳转到不同的页面
        switch (id) {
            case "8":
                startActivity(new Intent(mContext, BindingPhoneActivity.class));
                break;
            case "9":
                // 跳转开宝箱页面
                startActivity(new Intent(mContext, OpenTreasureBoxActivity.class));
                break;
            case "11":
                startActivity(new Intent(mContext, EveryDayLotteryActivity.class));
                break;
            case "12":
                startActivity(new Intent(mContext, InvitationNumberActivity.class));
                break;
            case "13":
                // 跳转邀请通讯录
                Intent intent = new Intent(mContext, AddressBookActivity.class);
                // If the task list has not loaded, smsInvitation is still null and the
                // address-book screen receives a null "content" extra.
                intent.putExtra("content", smsInvitation);
                startActivity(intent);
                break;
            case "14":
                // 跳转邀请好友
                startActivity(new Intent(mContext, InvitationFriendsNewActivity.class));
                MobclickAgent.onEvent(mContext,"Invite_friends",SetData.getUserID());
                break;
            // Ids 2, 4 and 5 all return to the home screen through startHome.
            case "2":
                startHome();
                break;
            case "3":
                startActivity(new Intent(mContext, ShareMoneyActivity.class));
                break;
            case "4":
                startHome();
                break;
            case "5":
                startHome();
                break;
        }
    }

    /**
     * Opens HomeActivity with the "task" extra and then posts "changeFra" on RxBus for any
     * subscriber; the event is posted after startActivity is called.
     */
    private void startHome() {
        Intent intent1 = new Intent(mContext, HomeActivity.class);
        intent1.putExtra("task","task");
        startActivity(intent1);
        RxBus.getDefault().post("changeFra");
    }
}
