/*
 * Runs the recharge screen: it loads the recharge configuration from the member server, lets the
 * user pick a preset package in the grid or type a custom whole amount, picks a payment type from
 * the list, then builds an order and hands it to WeChat, Alipay or the balance path. The fields
 * rechargeId, changeMoney, lastChangeMoney and changeDiamond hold the current choice and are
 * rewritten by the grid click, the text watcher and initChangeMoney, while payFlag is read from
 * the selected list row only at submit time. WeChat results come back as strings on the RxBus
 * subscription and Alipay results through the callback methods, and a successful one leads to
 * goQueryChangeMoney, which on server confirmation posts a refresh, opens the completion screen
 * and closes this one.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.ALiPayBean;
import com.telnono.quanmin.app.server.bean.ALiPayBodyBean;
import com.telnono.quanmin.app.server.bean.ChangeMoneyNewBean;
import com.telnono.quanmin.app.server.bean.RechargeBean;
import com.telnono.quanmin.app.server.bean.WXPayBean;
import com.telnono.quanmin.app.server.net.control.ServerControlNew;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.activity.task.CustomerServiceActivity;
import com.telnono.quanmin.app.ui.adapter.ChangeMoneyGvWdListAdapter;
import com.telnono.quanmin.app.ui.adapter.ChangeMoneyListViewAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.fragment.ListLoadFragment;
import com.telnono.quanmin.app.ui.widget.CheckDoubleClickListener;
import com.telnono.quanmin.app.ui.widget.MyGridView;
import com.telnono.quanmin.app.ui.widget.MyListView;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.ui.widget.OnCheckDoubleClick;
import com.telnono.quanmin.app.utils.Alipay;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.ToolsUtils;
import com.telnono.quanmin.app.utils.WXPayUtils;
import com.telnono.quanmin.app.utils.img.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Implements OnCheckDoubleClick so the views wired in initFindView reach onCheckDoubleClick
 * through CheckDoubleClickListener, and Alipay.AlipayResultCallBack so the Alipay SDK result
 * arrives in onSuccessAl or onCancelAl.
 */
public class ChangeMoneyActivity extends BaseActivity implements OnCheckDoubleClick, Alipay.AlipayResultCallBack {
    private MyGridView mGvWithdrawal;
    private CircleImageView mIvUserHead;
    private TextView mTvUserName;
    private TextView mTvBalance;
    private MyListView mListview;
    private EditText mEtCustomMoney;
    private Button mBtGoMoney;

    private ChangeMoneyGvWdListAdapter gvWdListAdapter;
    private ChangeMoneyListViewAdapter changeMoneyListViewAdapter;
    /**
     * Set to "0" when a preset is chosen and to the typed digits for a custom amount;
     * goChangeMoney parses it with Integer.parseInt, so it must hold a plain integer.
     */
    private String changeMoney = "";//充值的现金 元
    /**
     * Price of the current choice, a preset's detail or the typed text; submit treats empty as
     * nothing chosen and the balance path compares it with cash.
     */
    private String lastChangeMoney="";//最终价钱
    private String changeDiamond;//所获得的钻石

    private ScrollView mScrollView;
    private ListLoadFragment mLoadLayout;
    private ScrollView mSrNoEmptyView;//没有网络控件

    /**
     * Server id of the chosen preset; every edit of the custom field resets it to 0, so a typed
     * amount is sent with id 0.
     */
    private int rechargeId;
    /**
     * Stays 0 until submit copies the selected type's id; goQueryChangeMoney also sends it as
     * typeId, so it must still match the order being queried.
     */
    private int payFlag;//区分支付 //1 微信 2 支付宝 4余额支付
    /**
     * Same objects the grid adapter shows, so flipping setSelected here and notifying the adapter
     * redraws the selection.
     */
    private List<ChangeMoneyNewBean.DataBean.RechargeBean> recharge;
    /**
     * Null until initData gets a parsed reply; the balance check and the service link do nothing
     * while it is null.
     */
    private ChangeMoneyNewBean.DataBean data;
    private List<ChangeMoneyNewBean.DataBean.TypeBean> type;
    /**
     * Kept so onDestroy can unsubscribe from RxBus.
     */
    private Subscription subscription;
    private TextView mTvMoneyProportion;
    private TextView mTvService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_money);
        // Panning the window keeps the custom amount field visible when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setTitle("充值");
        // Views must be found before the config request is sent, because its callback and the
        // listeners set in initOperation use them.
        initFindView();
        initData();
        initOperation();
        //微信支付回调监听
        subscription = RxBus.getDefault().toObservable(String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                switch (s) {
                    case "WXChat_Successful":
                        //微信充值成功回调
                        if (wxPayBeandata != null) {
                            goQueryChangeMoney(wxPayBeandata.getOrderId());
                        }
                        //埋点统计
                        FunctionManage.foundBuriedPoint(mContext, "plat", "微信充值",
                                "DiamondRecharge");
                        FunctionManage.foundStatistics(mContext, "RechargeFinish", SetData
                                .getUserID());
                        break;
                    case "WXChat_error":
                        Log.i(TAG, "onResp: 错误");
                        break;
                    case "WXChat_cancel":
                        NToast.shortToast(mContext, "支付取消");
                        break;
                }
            }
        });
    }


    /**
     * Routes the retry area, the no-network text and the submit button through one double-click
     * guard, and starts with the content hidden and the loading fragment shown until initData
     * answers.
     */
    private void initFindView() {
        CheckDoubleClickListener listener = new CheckDoubleClickListener(this);
        mTvService = (TextView) findViewById(R.id.tv_service);
        mGvWithdrawal = (MyGridView) findViewById(R.id.gv_withdrawal);
        mIvUserHead = (CircleImageView) findViewById(R.id.iv_user_head);
        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        mListview = (MyListView) findViewById(R.id.listview);
        mEtCustomMoney = (EditText) findViewById(R.id.et_custom_money);
        mBtGoMoney = (Button) findViewById(R.id.bt_go_money);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mSrNoEmptyView = (ScrollView) findViewById(R.id.sr_no_emptyview);
        mTvMoneyProportion = (TextView) findViewById(R.id.tv_money_proportion);
        findViewById(R.id.ll_no_emptyview).setOnClickListener(listener);
        mBtGoMoney.setOnClickListener(listener);
        mSrNoEmptyView.setOnClickListener(listener);
        findViewById(R.id.tv_no_net_work).setOnClickListener(listener);
        mLoadLayout = (ListLoadFragment) getSupportFragmentManager().findFragmentById(R
                .id.fra_list_load);
        mScrollView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the user header from SetData and attaches the three input listeners; they index
     * recharge and type, which are filled only after initData succeeds.
     */
    private void initOperation() {
        mTvUserName.setText(SetData.getUserName());
        Glide.with(mContext)
                .load(SetData.getHeadImg())
                .placeholder(R.drawable.ic_launcher)
                .into(mIvUserHead);

        mGvWithdrawal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing the field fires afterTextChanged with empty text, which runs
                // initChangeMoney and selects the first preset; the lines below then overwrite
                // that with the tapped preset, so this order must stay.
                hideSoftInputFromWindow();
                mEtCustomMoney.setText("");
                rechargeId = recharge.get(position).getRechargeId();
                // A preset is ordered by rechargeId with amount 0, while its price goes to
                // lastChangeMoney for the checks at submit.
                changeMoney = "0";
                lastChangeMoney=""+recharge.get(position).getDetail();
                changeDiamond = recharge.get(position).getTitle();
                for (int i = 0; i < recharge.size(); i++) {
                    if (position == i) {
                        recharge.get(i).setSelected(true);
                    } else {
                        recharge.get(i).setSelected(false);
                    }
                }
                gvWdListAdapter.notifyDataSetChanged();
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps exactly one payment type selected; payFlag is taken from this selection
                // when the submit button is pressed.
                for (int i = 0; i < type.size(); i++) {
                    if (i == position) {
                        type.get(i).setSelected(true);
                    } else {
                        type.get(i).setSelected(false);
                    }
                }
                changeMoneyListViewAdapter.notifyDataSetChanged();
            }
        });
        mEtCustomMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including clearing, drops the preset id.
                rechargeId = 0;
                // A leading zero wipes the field; that setText re-enters this watcher with empty
                // text, which lands in the next branch and restores the first preset.
                if (s.toString().indexOf('0') == 0) {
                    mEtCustomMoney.setText("");
                    mTvMoneyProportion.setVisibility(View.GONE);
                    mTvMoneyProportion.setText("");
                } else if (TextUtils.isEmpty(s.toString().trim())) {
                    initChangeMoney();
                    mTvMoneyProportion.setVisibility(View.GONE);
                    mTvMoneyProportion.setText("");
                } else {
                    // Typed text deselects every preset so only the custom amount appears chosen.
                    if (!TextUtils.isEmpty(s.toString())) {
                        for (int i = 0; i < recharge.size(); i++) {
                            recharge.get(i).setSelected(false);
                        }
                        gvWdListAdapter.notifyDataSetChanged();
                    }
                    changeMoney = s.toString();
                    lastChangeMoney=s.toString();
                    mTvMoneyProportion.setVisibility(View.VISIBLE);
                    // Each yuan gives 100 diamonds: typing 12 shows "=1200钻石" with 1200 drawn in
                    // red; parseInt throws NumberFormatException for text that is not a plain
                    // integer.
                    mTvMoneyProportion.setText(ToolsUtils.textFount("=" + Integer.parseInt(changeMoney) * 100 + "钻石", Integer.parseInt(changeMoney) * 100 + "", Color.RED));
                    changeDiamond = Integer.parseInt(changeMoney) * 100 + "钻石";

                }
            }
        });
    }

    /**
     * Posts to getConfig; on success it shows the content and fills balance, service prompt,
     * preset grid and payment list, while a failed result or any exception during parsing shows
     * the retry view. The retry view calls it again.
     */
    private void initData() {
        ServerControlNew sc = new ServerControlNew(Request.Method.POST, TopAction.getMemberUrl() + "api/recharge/getConfig/");
        sc.serverListener = new ServerControlNew.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        mScrollView.setVisibility(View.VISIBLE);
                        mSrNoEmptyView.setVisibility(View.GONE);
                        mLoadLayout.setVisibility(View.GONE);
                        // The watcher fired here runs before recharge is reassigned; on the first
                        // load recharge is still null and initChangeMoney's null check makes it a
                        // no-op.
                        mEtCustomMoney.setText("");
                        ChangeMoneyNewBean changeMoneyNewBean = JSON.parseObject(sr.bodyData.toString(), ChangeMoneyNewBean.class);
                        data = changeMoneyNewBean.getData();
                        if(data!=null){
                            // Shows getDiamond as the balance; the balance payment check later
                            // compares getCash instead.
                            mTvBalance.setText("余额：" + data.getDiamond());
                            // A transparent highlight keeps the clickable span from flashing a
                            // background when tapped.
                            mTvService.setHighlightColor(getResources().getColor(android.R.color.transparent));
                            // Builds text where the promptBlue part is a colored clickable span
                            // calling clickListener; setting LinkMovementMethod on the next line
                            // is what lets the span receive taps.
                            mTvService.setText(ToolsUtils.textFountClick(data.getPrompt(), data.getPromptBlue(), Color.parseColor("#46a1ea"), clickListener));
                            mTvService.setMovementMethod(LinkMovementMethod.getInstance());
                            //赋值GridView
                            recharge = data.getRecharge();
                            gvWdListAdapter = new ChangeMoneyGvWdListAdapter(mContext, recharge);
                            // Gives a default choice of the first preset; the adapter is already
                            // assigned, so the notify inside initChangeMoney reaches it.
                            initChangeMoney();
                            mGvWithdrawal.setAdapter(gvWdListAdapter);
                            //ListVIew赋值
                            type = data.getType();
                            // The first payment type becomes the default; a null list throws and
                            // ends in the catch, showing the retry view.
                            for (int i = 0; i < type.size(); i++) {
                                if (i == 0) {
                                    type.get(i).setSelected(true);
                                } else {
                                    type.get(i).setSelected(false);
                                }
                            }
                            changeMoneyListViewAdapter = new ChangeMoneyListViewAdapter(mContext, type, data.getCash());
                            mListview.setAdapter(changeMoneyListViewAdapter);
                        }

                    } else {
                        mScrollView.setVisibility(View.GONE);
                        mSrNoEmptyView.setVisibility(View.VISIBLE);
                        mLoadLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                    mScrollView.setVisibility(View.GONE);
                    mSrNoEmptyView.setVisibility(View.VISIBLE);
                    mLoadLayout.setVisibility(View.GONE);
                }
            }
        };
        sc.startVolley();
    }


    /**
     * Order data from the last WeChat order build, read by the RxBus success handler to query that
     * order id.
     */
    private WXPayBean.DataBean wxPayBeandata;
    private WXPayBean.DataBean.WechatBean wechatBean;
    private final String TAG = "WeChat";

    /**
     * 金额充值
     */
    private void goChangeMoney() {
        // Sends (rechargeId, amount, payFlag) under "recharge" to orderBuild: a preset with id 5
        // paid by WeChat sends (5, 0, 1), a typed 30 paid by Alipay sends (0, 30, 2). The reply is
        // parsed according to payFlag; the balance path finishes at once without an order query.
        Map<String, Object> map = new HashMap<>();
        RechargeBean rechargeBean = new RechargeBean(rechargeId, Integer.parseInt(changeMoney
        ), payFlag);
        map.put("recharge", rechargeBean);
        ServerControlNew sc = new ServerControlNew(Request.Method.POST, TopAction
                .getMemberUrl() + "api/recharge/orderBuild/", map);
        sc.serverListener = new ServerControlNew.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        if (payFlag == 1) {
                            WXPayBean wxPayBean = JSON.parseObject(sr.bodyData.toString(),
                                    WXPayBean.class);
                            wxPayBeandata = wxPayBean.getData();
                            if (wxPayBeandata != null) {
                                wechatBean = wxPayBeandata.getWechat();
                                if (wechatBean != null) {
                                    //调取微信
                                    WXPayUtils wxPayUtils = new WXPayUtils();
                                    // Starts WeChat payment; the outcome is handled by the RxBus
                                    // subscription set up in onCreate.
                                    wxPayUtils.toWXPayNotSign(mContext, wechatBean.getAppId(), wechatBean);
                                }
                            }
                        } else if (payFlag == 2) {
                            ALiPayBean aLiPayBean = JSON.parseObject(sr.bodyData.toString(),
                                    ALiPayBean.class);
                            if (aLiPayBean.getData() != null) {
                                Alipay alipay = new Alipay(mContext, aLiPayBean.getData(), ChangeMoneyActivity.this);
                                alipay.doPay();
                            }
                        } else if (payFlag == 4) {
                            //余额充值
                            goChangeMoneyOver();
                        }
                    }

                } catch (Exception e) {
                    // Failures here are only logged and reported; the user gets no message.
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }

            }
        };
        sc.startVolley();
    }

    /**
     * 重新查询充值结果
     */
    private void goQueryChangeMoney(String id) {
        // Asks orderQuery to confirm the order by id, with the current payFlag as typeId; success
        // finishes the recharge flow, any other result shows a toast telling the user to contact
        // support.
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", id);
        map.put("typeId", payFlag);
        ServerControlNew sc = new ServerControlNew(Request.Method.POST, TopAction
                .getMemberUrl() + "api/recharge/orderQuery/", map);
        sc.serverListener = new ServerControlNew.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        goChangeMoneyOver();
                        // Finishing after opening the completion screen means closing that screen
                        // skips back past this one.
                        finish();
                    } else {
                        NToast.shortToast(mContext, "购买失败，请联系客服！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }

            }
        };
        sc.startVolley();
    }



    @Override
    public void onCheckDoubleClick(View view) {
        switch (view.getId()) {
            //充值
            case R.id.bt_go_money:
                // Empty only while no preset or custom amount has been set, for example when the
                // config returned no presets.
                if (TextUtils.isEmpty(lastChangeMoney)) {
                    NToast.shortToast(mContext, "请选择充值金额");
                } else {
                    //选择数据
                    if (type != null) {
                        // The last selected type wins; with none selected payFlag keeps its
                        // previous value, and a value other than 1, 2 or 4 sends nothing.
                        for (int i = 0; i < type.size(); i++) {
                            if (type.get(i).isSelected()) {
                                payFlag = type.get(i).getTypeId();
                            }
                        }
                    }
                    if (payFlag == 1) {
                        //微信
                        goChangeMoney();
                    } else if (payFlag == 2) {
                        //支付宝
                        goChangeMoney();
                    } else if (payFlag == 4) {
                        //余额
                        if (data != null) {
                            // Cash below the price blocks the order: cash 20 against price 30
                            // shows the insufficient-balance toast, while equal amounts go
                            // through.
                            if (Double.parseDouble(data.getCash()) < Double.parseDouble(lastChangeMoney
                            )) {
                                NToast.shortToast(mContext, "余额不足");
                            } else {
                                //余额充值
                                goChangeMoney();
                            }
                        }
                    }
                }
                break;
            case R.id.ll_no_emptyview:
                // Retry reloads the configuration and rebuilds both lists.
                initData();
                break;
            case R.id.tv_no_net_work:
                // Opens the system wireless settings so the user can restore the network.
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
        }
    }

    /**
     * Selects the first preset and copies its id, price and diamond title into the current choice;
     * a null or empty list leaves all state unchanged. Runs after the config loads and whenever
     * the custom field becomes empty.
     */
    public void initChangeMoney() {
        if (recharge != null && recharge.size() > 0) {
            for (int i = 0; i < recharge.size(); i++) {
                if (i == 0) {
                    recharge.get(i).setSelected(true);
                    rechargeId = recharge.get(i).getRechargeId();
                    changeMoney = "0";
                    lastChangeMoney=""+recharge.get(i).getDetail();
                    changeDiamond = recharge.get(i).getTitle();
                } else {
                    recharge.get(i).setSelected(false);
                }
            }
            gvWdListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccessAl(String body) {
        if (body != null) {
            try {
                ALiPayBodyBean aLiPayBodyBean = JSON.parseObject(body, ALiPayBodyBean.class);
                if (aLiPayBodyBean != null && aLiPayBodyBean.getAlipay_trade_app_pay_response() !=
                        null && aLiPayBodyBean.getAlipay_trade_app_pay_response().getOut_trade_no
                        () != null) {
                    goQueryChangeMoney(aLiPayBodyBean.getAlipay_trade_app_pay_response()
                            .getOut_trade_no());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        //埋点统计
        FunctionManage.foundBuriedPoint(mContext, "plat", "支付宝充值",
                "DiamondRecharge");
        FunctionManage.foundStatistics(mContext, "RechargeFinish", SetData.getUserID());

    }

    @Override
    public void onDealingAl() {

    }

    @Override
    public void onErrorAl(int error_code) {

    }

    @Override
    public void onCancelAl() {
        NToast.shortToast(mContext, "支付取消");

    }

    /**
     * 充值完成，通知刷新并打开完成页
     */
    public void goChangeMoneyOver() {
        // The balance path calls this directly and leaves this screen open beneath the completion
        // screen, while the WeChat and Alipay paths reach it only after orderQuery succeeds and
        // then finish this screen.
        RxBus.getDefault().post("refreshView");
        startActivity(new Intent(ChangeMoneyActivity.this, ChangeMoneyOverActivity.class));
    }

    //客服点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the customer service page only after the config has loaded and holds a URL.
            if (data != null && data.getPromptBlueUrl() != null) {
                Intent intent = new Intent(mContext, CustomerServiceActivity.class);
                intent.putExtra("url", data.getPromptBlueUrl());
                startActivity(intent);
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops RxBus events from reaching this destroyed screen and starting
        // requests that touch its views.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
