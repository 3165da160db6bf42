/*
 * Drives a withdrawal screen. It loads the payout options and the linked payout account from the
 * member server, lets the user pick one amount from a grid, and posts the withdrawal request.
 * initFindView must run before initGetData and initEvent, because both the network callback and
 * the grid listener write into the views it looks up. The fields configList, userAccount, cashId,
 * moneyFlag, selectPrice and isnoUser are shared by the load callback, the grid listener and
 * onCheckDoubleClick, and together they decide whether a submit tap reaches goWithdrawCash. A
 * successful post opens WithdrawCashActivity with the raw response; error codes may open an update
 * check or an invite dialog.
 */
package com.telnono.quanmin.app.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.AppUpdateBean;
import com.telnono.quanmin.app.server.bean.CashRecordBean;
import com.telnono.quanmin.app.server.bean.PersonBean;
import com.telnono.quanmin.app.server.bean.UserCash;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.activity.task.InvitationFriendsNewActivity;
import com.telnono.quanmin.app.ui.adapter.GvWdListAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.CheckDoubleClickListener;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.LoadIngTextView;
import com.telnono.quanmin.app.ui.widget.MyGridView;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.ui.widget.OnCheckDoubleClick;
import com.telnono.quanmin.app.ui.widget.dialog.CheckVersionDialog;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.ToolsUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 类:申请提现页面
 */
public class CashRecordActivity extends BaseActivity implements OnCheckDoubleClick {
    private MyGridView mGvWithDrawal;
    private TextView mTvBalance;
    private Button mBtWithDrawal;
    /**
     * Price of the option currently compared against userPrice; set from the first option on load
     * and from the tapped option afterwards.
     */
    private int selectPrice;
    private PersonBean personBean;
    /**
     * True only after the user taps a grid item; the submit path refuses to post while it is
     * false.
     */
    private boolean moneyFlag;
    /**
     * Shared by both dialog builders; each call replaces it, so the click listeners always dismiss
     * the most recently created dialog.
     */
    private AlertDialog alertDialog;
    private Button btNoBindPhone;
    private Button btYesBindPhone;
    private ScrollView mScCashWithDrawal;
    private ScrollView mSrNoEmptyView;
    private ImageView mIvNoNetWork;
    /**
     * Option list from the server, used as the adapter's data; the grid listener indexes it by tap
     * position and rewrites each item's selected flag.
     */
    private List<UserCash.DataBean.ConfigListBean> configList;
    /**
     * Stays null until the first successful load; goWithdrawCash reads its real name and account
     * without checks and relies on isnoUser being true.
     */
    private UserCash.DataBean.UserAccountBean userAccount;
    private LoadIngTextView mLoadTv;
    private RelativeLayout user_zhifubao;
    private RelativeLayout is_user_zhifubao;
    private TextView user_pay_treasure;
    private TextView total_price;
    private TextView tv_color;

    /**
     * Gates the submit path in onCheckDoubleClick; without it a tap only shows the "set up account
     * first" toast.
     */
    private boolean isnoUser;
    /**
     * Option id sent as the cashId parameter of the withdrawal post.
     */
    private int cashId;
    private GvWdListAdapter gvWdListAdapter;
    private TextView mTvDes;
    private TextView mTvTitle;
    private TextView mTvCashDes;
    /**
     * Balance string taken from the launching intent's "userPrice" extra; it is parsed with
     * Double.parseDouble, so it must be numeric.
     */
    private String userPrice;

    /**
     * Views are looked up before the balance is read and the request starts, because the request's
     * callback writes into those views and reads userPrice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_withdrawal);
        initFindView();
        setTitle("提现");
        mTitle.setRightText("提现记录");
        userPrice = getIntent().getStringExtra("userPrice");
        initGetData();
        initEvent();
    }


    /**
     * Fetches the options and account. A successful result shows the content, hides the empty view
     * and loading text, then fills the fields and sets the button state; a failed result shows the
     * empty view instead. It runs again on a retry tap and after result code 222, and each run
     * builds a new adapter.
     */
    private void initGetData() {
        ServerControl sc = new ServerControl(
                1,
                TopAction.getMemberUrl() + "cash/getConfigV1/");
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        mScCashWithDrawal.setVisibility(View.VISIBLE);
                        mSrNoEmptyView.setVisibility(View.GONE);
                        mLoadTv.setVisibility(View.GONE);
                        // Only NumberFormatException is caught below; here that comes from parsing
                        // userPrice, and the catch falls back to the empty view.
                        UserCash userCash = JSON.parseObject(sr.bodyData.toString(),UserCash.class);
                        UserCash.DataBean data = userCash.getData();

                        configList = data.getConfigList();

                        userAccount = data.getUserAccount();

                        // The account counts as bound only when the Alipay real name is present;
                        // an account number alone does not qualify. isnoUser is cleared first, so
                        // a later reload without an account leaves it false.
                        isnoUser = false;
                        if (userAccount != null && userAccount.getAlipay() != null&& userAccount.getAlipay().getRealName() != null)
                        {
                            isnoUser =true;
                            user_zhifubao.setVisibility(View.GONE);
                            is_user_zhifubao.setVisibility(View.VISIBLE);
                            user_pay_treasure.setText(userAccount.getAlipay().getRealName() + "  " + userAccount.getAlipay().getAccount());

                        }
                        // Without the extra, the balance text keeps its layout default.
                        if (userPrice != null) {
                            mTvBalance.setText("当前余额:  ￥"+userPrice+"零钱");
                        }

                        if (configList != null && configList.size() > 0) {
                            // The total is reset to zero on every load, because nothing counts as
                            // chosen until a grid tap.
                            total_price.setText("总计："+"￥" + 0+"零钱");
                            if (userPrice != null) {
                                selectPrice = configList.get(0).getPrice();
                                // Example: userPrice "5.5" and first price 10 gives 5.5 < 10, so
                                // the button is disabled and reads "金额不足". With userPrice "10" the
                                // test fails, so the button is enabled.
                                if (Double.parseDouble(userPrice) < selectPrice) {
                                    mBtWithDrawal.setClickable(false);
                                    mBtWithDrawal.setText("金额不足");
                                    mBtWithDrawal.setBackgroundResource(R.drawable.actionbar_bg_hui);
                                }else {
                                    mBtWithDrawal.setClickable(true);
                                    mBtWithDrawal.setText("立即兑换");
                                    mBtWithDrawal.setBackgroundResource(R.drawable.actionbar_bg);
                                }
                            }else {
                                // When no balance was passed, the button stays disabled whatever
                                // the options are.
                                mBtWithDrawal.setClickable(false);
                                mBtWithDrawal.setText("金额不足");
                                mBtWithDrawal.setBackgroundResource(R.drawable.actionbar_bg_hui);
                            }

                            // The first option's cashId is preset, but moneyFlag is cleared until
                            // the user taps a grid item. Submitting right after loading therefore
                            // only shows a "please choose" toast.
                            cashId = configList.get(0).getCashId();
                            moneyFlag = false;
                             // A new adapter over the same configList; the grid listener later
                             // calls notifyDataSetChanged on it after changing selection flags.
                             gvWdListAdapter = new GvWdListAdapter(mContext, configList);
                            mGvWithDrawal.setAdapter(gvWdListAdapter);
                        }
                        // The tips text is shown only when the server sends a non-empty value;
                        // otherwise it keeps its layout visibility.
                        if (data.getTips() !=null&& !TextUtils.isEmpty(data.getTips())) {
                            mTvCashDes.setVisibility(View.VISIBLE);
                            mTvCashDes.setText(data.getTips());
                        }
                    } else {
                        mScCashWithDrawal.setVisibility(View.GONE);
                        mSrNoEmptyView.setVisibility(View.VISIBLE);
                        mLoadTv.setVisibility(View.GONE);
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext,e);
                    mScCashWithDrawal.setVisibility(View.GONE);
                    mSrNoEmptyView.setVisibility(View.VISIBLE);
                    mLoadTv.setVisibility(View.GONE);
                }
            }
        };
        // The listener is attached before the request starts, so serverFinish receives the result.
        sc.startVolley();
    }

    public void initFindView() {
        // One CheckDoubleClickListener serves every clickable view here and forwards taps to
        // onCheckDoubleClick.
        CheckDoubleClickListener checkDoubleClickListener = new CheckDoubleClickListener(this);
        mGvWithDrawal = (MyGridView) findViewById(R.id.gv_withdrawal);
        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        mBtWithDrawal = (Button) findViewById(R.id.bt_withdrawal);
        mScCashWithDrawal = (ScrollView) findViewById(R.id.sc_cash_withdrawal);
        mSrNoEmptyView = (ScrollView) findViewById(R.id.sr_no_emptyview);

        // Tapping the empty view retries the load through onCheckDoubleClick.
        findViewById(R.id.ll_no_emptyview).setOnClickListener(checkDoubleClickListener);
        mIvNoNetWork = (ImageView) findViewById(R.id.iv_no_network);
        mTvCashDes = (TextView) findViewById(R.id.tv_cash_des);
        // This text opens the system wireless settings.
        findViewById(R.id.tv_no_net_work).setOnClickListener(checkDoubleClickListener);
        user_zhifubao = (RelativeLayout) findViewById(R.id.user_zhifubao);
        is_user_zhifubao = (RelativeLayout) findViewById(R.id.is_user_zhifubao);
        user_pay_treasure = (TextView) findViewById(R.id.user_pay_treasure);
        total_price = (TextView) findViewById(R.id.total_price);
        tv_color = (TextView) findViewById(R.id.tv_color);
        mLoadTv = (LoadIngTextView) findViewById(R.id.tv_load);

        mBtWithDrawal.setOnClickListener(checkDoubleClickListener);
        mIvNoNetWork.setOnClickListener(checkDoubleClickListener);
        user_zhifubao.setOnClickListener(checkDoubleClickListener);
        is_user_zhifubao.setOnClickListener(checkDoubleClickListener);

        // The loading animation runs and the content stays hidden until the first response swaps
        // them in initGetData.
        mLoadTv.setBitmap(R.drawable.iv_load);
        mLoadTv.start();
        mLoadTv.setVisibility(View.VISIBLE);
        mScCashWithDrawal.setVisibility(View.GONE);
    }


    /**
     * 申请提现
     */
    private void goWithdrawCash() {

        // Posts the chosen cashId with the account's real name and number and type "2". The caller
        // shows LoadDialog first and both branches dismiss it. Callers must ensure userAccount and
        // its getAlipay() are non-null; onCheckDoubleClick only calls this when isnoUser is true,
        // which guarantees that.
        ServerControl sc = new ServerControl(
                1,
                TopAction.getMemberUrl() + "cash/postV1/",
                "realName", userAccount.getAlipay().getRealName(),
                "account", userAccount.getAlipay().getAccount(),
                "cashId", cashId,
                "type", "2");
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        LoadDialog.dismiss(mContext);

                        Intent intent = new Intent(mContext, WithdrawCashActivity.class);
                        // The raw response body is handed on as the "json" extra for the next
                        // screen to parse.
                        intent.putExtra("json", sr.bodyData.toString());
                        startActivity(intent);
                        // Subscribers listening on RxBus for "refreshView" reload. This screen
                        // then finishes, so going back skips it.
                        RxBus.getDefault().post("refreshView");
                        finish();

                    } else {
                        LoadDialog.dismiss(mContext);
                        // The error body is parsed to read its code. Code 140011 starts an update
                        // check and then still falls through to the message toast below. Code
                        // 140013 returns early, so no toast appears.
                        CashRecordBean cashRecordBean = JSON.parseObject(sr.bodyData.toString(), CashRecordBean.class);
                        if (cashRecordBean.getMsg().getCode() == 140011) {
                            versionUpdating();
                        } else if (cashRecordBean.getMsg().getCode() == 140013) {
                            //140013用户没有三个直接徒弟无法提现
                           CashRecordBean.DataBean data = cashRecordBean.getData();
                            // The invite dialog appears only when the error body carries data;
                            // otherwise the tap ends silently.
                            if (data != null) {
                                showNoThressDiscipleDialog(mContext, data.getTitle(), data.getContent(), data.getMark());
                            }
                            return;
                        }
                        // Shows the server's message for every other code, and also after 140011.
                        NToast.shortToast(mContext,cashRecordBean.getMsg().getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext,e);
                }
            }

        };
        sc.startVolley();
    }

    @Override
    public void fClick(int resId) {
        // The base handling runs first. tv_right is the title's right-hand text set in onCreate,
        // and tapping it opens the withdrawal history.
        super.fClick(resId);
        switch (resId) {
            case R.id.tv_right:
                startActivity(WithDrawalDetailActivity.class);
                break;
        }
    }

    /**
     * 初始事件监听
     */
    private void initEvent() {
        // A grid tap marks the option as chosen, shows its price as the total, stores its cashId,
        // makes it the only selected item, and re-checks the button against the balance. Example:
        // tapping position 2 with price 50 shows "总计：￥50零钱" and stores item 2's cashId.
        mGvWithDrawal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                moneyFlag = true;
                // 总计：￥1000零钱
                total_price.setText("总计：" + "￥" + configList.get(position).getPrice()+"零钱");
                cashId = configList.get(position).getCashId();

                // Clears every other item's flag, so exactly one option is marked selected when
                // the adapter redraws.
                for (int i = 0; i < configList.size(); i++) {
                    if (position == i) {
                        configList.get(i).setSelected(true);
                    } else {
                        configList.get(i).setSelected(false);
                    }
                }
                gvWdListAdapter.notifyDataSetChanged();

                // With no balance extra, the button keeps the disabled state set during load.
                if (userPrice != null) {
                    selectPrice = configList.get(position).getPrice();
                    if (Double.parseDouble(userPrice) < selectPrice) {
                        mBtWithDrawal.setClickable(false);
                        mBtWithDrawal.setText("金额不足");
                        mBtWithDrawal.setBackgroundResource(R.drawable.actionbar_bg_hui);
                    }else {
                        mBtWithDrawal.setClickable(true);
                        mBtWithDrawal.setText("立即兑换");
                        mBtWithDrawal.setBackgroundResource(R.drawable.actionbar_bg);
                    }
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This switches on resultCode, not requestCode: both account screens are started with 222,
        // and returning 222 reloads so a new binding shows.
        switch (resultCode) {
            case 222:
                //重新拉去数据
                initGetData();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 去绑定手机号
     *
     * @param context
     */

    private void showAddressDialog(Context context) {

        // Builds a dialog from cashrecord_dialog with a transparent background. After show(), its
        // width is set to 80% of the display, for example 1080 pixels wide gives 864. Cancel only
        // dismisses; confirm opens BindingPhoneActivity and then dismisses. Any exception is only
        // reported.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            alertDialog = builder.create();
            View view = View.inflate(context, R.layout.cashrecord_dialog, null);
            btNoBindPhone = (Button) view.findViewById(R.id.bt_noBindPhone);
            btYesBindPhone = (Button) view.findViewById(R.id.bt_yesBindPhone);
            alertDialog.setView(view);
            alertDialog.setCanceledOnTouchOutside(true);
            // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own
            // background is visible.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            alertDialog.show();
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            // The window attributes are read and written after show(), and the width set there is
            // what resizes the visible dialog.
            WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
            lp.width = (int) (display.getWidth() * 0.8);
            alertDialog.getWindow().setAttributes(lp);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.bt_noBindPhone:
                            alertDialog.dismiss();
                            break;
                        case R.id.bt_yesBindPhone:

                            startActivity(BindingPhoneActivity.class);
                            alertDialog.dismiss();
                            break;
                    }
                }
            };
            btNoBindPhone.setOnClickListener(clickListener);
            btYesBindPhone.setOnClickListener(clickListener);
        } catch (Exception e) {
            MobclickAgent.reportError(mContext,e);
        }

    }

    /**
     * 去邀请好友
     *
     * @param context
     * @param title
     * @param des
     * @param mark    des 中标红的文字
     */

    private void showNoThressDiscipleDialog(Context context, String title, String des, List<String> mark) {
        // Same dialog pattern as the phone-binding dialog, using nothree_dis_dialog. The title and
        // description come from the error body, and ToolsUtils.textFountList colors the mark
        // strings red within the description. The layout reuses the bt_noBindPhone and
        // bt_yesBindPhone ids; confirm opens InvitationFriendsNewActivity.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            alertDialog = builder.create();
            View view = View.inflate(context, R.layout.nothree_dis_dialog, null);
            mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            mTvDes = (TextView) view.findViewById(R.id.tv_des);
            btNoBindPhone = (Button) view.findViewById(R.id.bt_noBindPhone);
            btYesBindPhone = (Button) view.findViewById(R.id.bt_yesBindPhone);
            mTvTitle.setText(title);
            mTvDes.setText(ToolsUtils.textFountList(des, Color.RED, mark));
            alertDialog.setView(view);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            alertDialog.show();
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
            lp.width = (int) (display.getWidth() * 0.8);
            alertDialog.getWindow().setAttributes(lp);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.bt_noBindPhone:
                            alertDialog.dismiss();
                            break;
                        case R.id.bt_yesBindPhone:
                            startActivity(InvitationFriendsNewActivity.class);
                            alertDialog.dismiss();
                            break;
                    }
                }
            };
            btNoBindPhone.setOnClickListener(clickListener);
            btYesBindPhone.setOnClickListener(clickListener);
        } catch (Exception e) {
            MobclickAgent.reportError(mContext,e);
        }


    }

    @Override
    public void onCheckDoubleClick(View view) {
        // All views registered with the shared listener land here.
        switch (view.getId()) {
            case R.id.user_zhifubao:
                // With no account linked, BindingAlipayActivity opens with no extras; the 222
                // request pairs with the reload in onActivityResult.
                startActivityForResult(new Intent(this, BindingAlipayActivity.class), 222);
                break;
            case R.id.is_user_zhifubao:
                Intent intent = new Intent(this, BindingAlipayActivity.class);
                // With an account linked, the current name and number are passed so the binding
                // screen can show them.
                if (userAccount != null && userAccount.getAlipay() != null) {
                    intent.putExtra("name", userAccount.getAlipay().getRealName());
                    intent.putExtra("account", userAccount.getAlipay().getAccount());
                }
                startActivityForResult(intent, 222);
                break;
            case R.id.bt_withdrawal:
                // The submit checks run in this order: a linked account, then a saved phone
                // number, then a chosen option. Example: account linked and phone saved but no
                // grid tap yet gives the "请选择" toast and no request.
                if (isnoUser) {
                    String userPhone = SetData.getUserPhone();
                    if (TextUtils.isEmpty(userPhone)) {
                        // An empty saved phone opens the prompt to bind a phone number instead of
                        // posting.
                        showAddressDialog(mContext);
                    } else {
                        if (moneyFlag) {
                            LoadDialog.show(mContext, "加载中");
                            goWithdrawCash();
                        } else {
                            NToast.shortToast(mContext, "请选择");
                        }

                    }
                } else {
                    NToast.shortToast(mContext, "请先设置支付宝账户");
                }
                break;
            case R.id.ll_no_emptyview:
                initGetData();
                break;
            case R.id.tv_no_net_work:
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
        }
    }

    //判断版本
    public void versionUpdating() {
        // Asks the member server for update info and shows CheckVersionDialog only when
        // data.isUpdate equals "1". Nothing is shown for a failed result or an empty body. Any
        // exception during parsing or comparison is reported to analytics.
        ServerControl sc = new ServerControl(
                1,
                TopAction.getMemberUrl() + "Policy/appUpdate/");
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {

                        if (sr.bodyData != null) {
                            AppUpdateBean appUpdateBean = JSON.parseObject(sr.bodyData.toString(), AppUpdateBean.class);
                            if (appUpdateBean != null && appUpdateBean.getData() != null && appUpdateBean.getData().getIsUpdate().equals("1")) {
                                CheckVersionDialog.newInstance(appUpdateBean).show(getFragmentManager(), "CheckVersionDialog");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext,e);
                }
            }
        };
        sc.startVolley();
    }
}
