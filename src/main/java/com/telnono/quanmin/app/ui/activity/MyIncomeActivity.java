/*
 * Shows the user's wallet: cash and coin balances, yesterday's coin-to-cash rate and earnings, a
 * promotional banner, and two tabs for cash and coins. onCreate wires the views, starts the banner
 * and account requests, builds the tabs, and may jump to the coin tab. A loading view is shown
 * until the account response arrives; a failure shows the no-network view instead, whose retry
 * area repeats both requests. An RxBus string event "refreshView" reloads the account, and the
 * subscription is released in onDestroy.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.flyco.tablayout.SlidingTabLayout;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.MyIncomeBannerBean;
import com.telnono.quanmin.app.server.bean.Useraccount;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.activity.task.HelpFeedBackActivity;
import com.telnono.quanmin.app.ui.activity.task.InvitationFriendsNewActivity;
import com.telnono.quanmin.app.ui.activity.task.ShareMoneyActivity;
import com.telnono.quanmin.app.ui.adapter.IncomeVpAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.fragment.MoneyFragment;
import com.telnono.quanmin.app.ui.fragment.PointFragment;
import com.telnono.quanmin.app.ui.widget.LoadIngTextView;
import com.telnono.quanmin.app.ui.widget.SwipeViewPager;
import com.telnono.quanmin.app.ui.widget.dialog.IncomeFragmentDialog;
import com.telnono.quanmin.app.utils.ImageLoaderBanner;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class MyIncomeActivity extends BaseActivity implements View.OnClickListener {
    private SlidingTabLayout mIncomeTabLayout;
    private SwipeViewPager mIncomeVp;
    private Button mIncomeBt;
    private TextView mTvIncomeMoney, mTvIncomePoint, mTvIncomeRate, tv_lastProfit;
    private ImageView mIvNoNetWork;
    private CoordinatorLayout coordinator;
    private ScrollView mSrNoEmptyView;
    /**
     * Cash balance text from the last successful account response; it stays null until then, which
     * blocks the withdrawal screen.
     */
    private String cash;
    private LinearLayout withdrawal;
    private LoadIngTextView mLoadTv;
    private TextView mTvDes;
    private Subscription subscription;
    private Banner banner;
    /**
     * Banner image sources, cleared and refilled on each successful banner response.
     */
    private List<String> listBanner = new ArrayList<>();
    private LinearLayout what_money;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income);
        setTitle("我的钱包");
        // initView must come first, because the request callbacks and the tab setup use the views
        // it finds.
        initView();
        setBanner();
        initGetData();
        initEvent();

        // "point" selects index 1, the coin tab added second in initEvent; any other value keeps
        // the cash tab.
        if (getIntent() != null) {
            String incomeVp = getIntent().getStringExtra("incomeVp");
            if (incomeVp != null) {
                if (incomeVp.equals("point")) {
                    mIncomeVp.setCurrentItem(1);
                }
            }
        }

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                startActivity(new Intent(mContext, InvitationFriendsNewActivity.class));
                MobclickAgent.onEvent(mContext, "banner", SetData.getUserID());
                MobclickAgent.onEvent(mContext, "Invite_friends", SetData.getUserID());
            }
        });

        //提示框
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        // Defaults to false, so the dialog is shown only when the flag has never been written. It
        // is then set to true unconditionally, so later visits skip it.
        boolean isFirstIncome = config.getBoolean("isnoFirstIncome", false);
        if (!isFirstIncome) {
            IncomeFragmentDialog.newInstance().show(getFragmentManager(), "IncomeDialog");
        }
        config.edit().putBoolean("isnoFirstIncome", true).apply();


        // Receives every String posted on the shared bus, but only "refreshView" triggers a
        // reload.
        subscription = RxBus.getDefault()
                .toObservable(String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        switch (s) {
                            case "refreshView":
                                initGetData();
                                break;
                        }
                    }
                });


    }

    private void initGetData() {

        ServerControl sc = new ServerControl(Request.Method.POST,
                TopAction.getMemberUrl() + "useraccount/get/");
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.isContinue) {
                    try {
                        // A successful response swaps the loading view for the content and the
                        // share button.
                        coordinator.setVisibility(View.VISIBLE);
                        mSrNoEmptyView.setVisibility(View.GONE);
                        mIncomeBt.setVisibility(View.VISIBLE);
                        mLoadTv.setVisibility(View.GONE);
                        Useraccount useraccount = JSON.parseObject(sr.bodyData.toString(), Useraccount.class);

                        String coin = useraccount.getData().getCoin();
                        cash = useraccount.getData().getCash();
                        double rate = useraccount.getData().getLastExchangeRateOfCoin();
                        int lastProfitOfCoin = useraccount.getData().getLastProfitOfCoin();
                        useraccount.getData().getLastProfitOfCash();
                        // The rate is shown per 1000 coins to two decimals; for example, 0.5 shows
                        // as "1000金币=0.50元".
                        mTvDes.setText("昨日兑换比例：1000金币=" + new DecimalFormat("0.00").format(rate) + "元");

                        // Below the settlement threshold no conversion is shown. Example: 800
                        // coins against a condition of 1000 shows the shortfall text; 1500 coins
                        // at rate 0.5 shows 1500*0.5/1000≈0.75元.
                        if (lastProfitOfCoin < useraccount.getData().getSettleCondition()) {
                            tv_lastProfit.setText("昨日金币不足" + useraccount.getData().getSettleCondition() + "，未达到单日结算指标");
                        } else {
                            tv_lastProfit.setText("昨日金币转零钱收入：" + lastProfitOfCoin + "*" + rate + "/1000≈" + new DecimalFormat("######0.00").format(lastProfitOfCoin * rate / 1000) + "元");
                        }

                        // Cash is displayed exactly as the server string, while the rate line
                        // prints the raw double without formatting.
                        mTvIncomeMoney.setText("￥" + cash);
                        mTvIncomePoint.setText(coin + "");
                        mTvIncomeRate.setText("昨日金币转零钱汇率: " + rate);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext, e);
                    }
                } else {
                    // On failure the content, button and loader are hidden and only the no-network
                    // view is left.
                    coordinator.setVisibility(View.GONE);
                    mSrNoEmptyView.setVisibility(View.VISIBLE);
                    mIncomeBt.setVisibility(View.GONE);
                    mLoadTv.setVisibility(View.GONE);

                }
            }
        };
        sc.startVolley();

    }

    private void initEvent() {
        // Tab order fixes index 0 as cash and index 1 as coins; onCreate relies on index 1.
        IncomeVpAdapter adapter = new IncomeVpAdapter(getSupportFragmentManager());
        adapter.addFragment(new MoneyFragment(), "零钱");
        adapter.addFragment(new PointFragment(), "金币");
        mIncomeVp.setAdapter(adapter);
        // A limit of 2 covers both pages, so neither fragment is recreated when switching tabs.
        mIncomeVp.setOffscreenPageLimit(2);
        mIncomeTabLayout.setTabSpaceEqual(true);
        mIncomeTabLayout.setIndicatorColor(getResources().getColor(R.color.tvRed));
        mIncomeTabLayout.setViewPager(mIncomeVp);
    }

    @Override
    public void initView() {

        mIncomeTabLayout = (SlidingTabLayout) findViewById(R.id.income_tabLayout);
        mIncomeVp = (SwipeViewPager) findViewById(R.id.income_vp);
        mIncomeBt = (Button) findViewById(R.id.income_bt);
        mTvIncomeMoney = (TextView) findViewById(R.id.tv_income_money);
        mTvIncomePoint = (TextView) findViewById(R.id.tv_income_point);
        mTvIncomeRate = (TextView) findViewById(R.id.tv_income_rate);
        tv_lastProfit = (TextView) findViewById(R.id.tv_lastProfit);
        withdrawal = (LinearLayout) findViewById(R.id.withdrawal);
        coordinator = (CoordinatorLayout) findViewById(R.id.coordinator);
        mTvDes = (TextView) findViewById(R.id.tv_des);
        mLoadTv = (LoadIngTextView) findViewById(R.id.tv_load);

        mSrNoEmptyView = (ScrollView) findViewById(R.id.sr_no_emptyview);
        findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        findViewById(R.id.tv_no_net_work).setOnClickListener(this);

        mIvNoNetWork = (ImageView) findViewById(R.id.iv_no_network);

        what_money = (LinearLayout) findViewById(R.id.what_money);
        //轮播条
        banner = (Banner) findViewById(R.id.myBanner);
        banner.setImageLoader(new ImageLoaderBanner());

        mIvNoNetWork.setOnClickListener(this);
        mIncomeBt.setOnClickListener(this);
        withdrawal.setOnClickListener(this);
        what_money.setOnClickListener(this);
        mSrNoEmptyView.setOnClickListener(this);

        // The loader starts animating while the content and button stay hidden until the account
        // request answers.
        mLoadTv.setBitmap(R.drawable.iv_load);
        mLoadTv.start();
        mLoadTv.setVisibility(View.VISIBLE);
        coordinator.setVisibility(View.GONE);
        mIncomeBt.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.income_bt:
                startActivity(new Intent(mContext, ShareMoneyActivity.class));
                MobclickAgent.onEvent(mContext, "Show_off_button", SetData.getUserID());

                break;
            case R.id.what_money:
                startActivity(new Intent(mContext, HelpFeedBackActivity.class));
                break;
            case R.id.withdrawal:
                // Cash is passed as "userPrice"; before a successful load, cash is null and the
                // tap does nothing.
                Intent intent = new Intent(mContext, CashRecordActivity.class);
                if (cash != null) {
                    intent.putExtra("userPrice", cash);
                    startActivity(intent);
                }
                break;
            // Retry repeats both the account and the banner requests.
            case R.id.ll_no_emptyview:
                initGetData();
                setBanner();
                break;
            case R.id.tv_no_net_work:
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;

        }
    }

    /**
     * Loads the banner images and the reward amount for the share button. A failed response
     * changes nothing on screen.
     */
    public void setBanner() {
        ServerControl sc = new ServerControl(Request.Method.POST,
                TopAction.getTaskUrl() + "Tasklist/myWallet/");
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.isContinue) {
                    try {
                        MyIncomeBannerBean myIncomeBannerBean = JSON.parseObject(sr.bodyData.toString(), MyIncomeBannerBean.class);
                        if (myIncomeBannerBean != null) {
                            MyIncomeBannerBean.DataBean data = myIncomeBannerBean.getData();
                            if (data != null && data.getActivity() != null) {
                                // Clearing first keeps a retry from duplicating images.
                                listBanner.clear();
                                for (int i = 0; i < data.getActivity().size(); i++) {
                                    listBanner.add(data.getActivity().get(i).getSrc());
                                }
                                banner.setImages(listBanner);
                                banner.start();

                                // The button text takes the reward figure from this response's
                                // data, not from the account balance.
                                mIncomeBt.setText("立即炫耀+" + data.getCash() + "金币");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext, e);
                    }
                }
            }
        };
        sc.startVolley();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops banner auto-play and ends the bus subscription, so neither keeps running after the
        // activity is gone.
        if (banner != null) {
            banner.stopAutoPlay();
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
