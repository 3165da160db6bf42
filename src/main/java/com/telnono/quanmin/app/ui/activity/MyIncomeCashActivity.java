/*
 * Shows the user's cash and coin balances. onCreate binds the views with a loading animation,
 * builds a two-tab pager of cash and coin fragments, then calls initGetData, whose server callback
 * replaces the animation with either the filled-in content or a retry view. The parsed payload is
 * kept in data, which the click handler reads later for the cash-record and share targets. Posting
 * the string "refreshView" on RxBus reloads the balances, and onDestroy releases that
 * subscription. A one-time intro dialog is controlled by a flag in the "config" preferences.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.MyIncomeCashBean;
import com.telnono.quanmin.app.server.net.control.ServerControlNew;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.activity.task.HelpFeedBackActivity;
import com.telnono.quanmin.app.ui.activity.task.InvitationFriendsNewActivity;
import com.telnono.quanmin.app.ui.adapter.IncomeVpAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.fragment.MoneyNewFragment;
import com.telnono.quanmin.app.ui.fragment.PointNewFragment;
import com.telnono.quanmin.app.ui.widget.CheckDoubleClickListener;
import com.telnono.quanmin.app.ui.widget.LoadIngTextView;
import com.telnono.quanmin.app.ui.widget.OnCheckDoubleClick;
import com.telnono.quanmin.app.ui.widget.SwipeViewPager;
import com.telnono.quanmin.app.ui.widget.dialog.IncomeFragmentDialog;
import com.telnono.quanmin.app.utils.ToolsUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 现金页
 */
public class MyIncomeCashActivity extends BaseActivity implements OnCheckDoubleClick {

    private SwipeViewPager mIncomeVp;
    private SlidingTabLayout mIncomeTabLayout;
    private RelativeLayout mRlTitleLeft;
    private ImageView mIvHelp;
    private ImageView mIvInvitation;
    private ImageView mIvTask;
    private RelativeLayout mRlShareMoney;
    private LinearLayout mLlCashRecored;
    private TextView mTvCash;
    private TextView mTvTodayCoin;
    private TextView mTvLastCoin;
    private TextView mTvLastProfit;
    private ViewFlipper viewFlipper;
    /**
     * Holds only the most recent row inflated for the broadcast ticker; it is overwritten on each
     * loop pass in initGetData.
     */
    private View view;
    private LoadIngTextView mLoadTv;
    /**
     * Payload of the last successful load, or null before one arrives. onCheckDoubleClick checks
     * it before using cash or descUrl, so those taps do nothing until data has loaded.
     */
    private MyIncomeCashBean.DataBean data;
    private CoordinatorLayout mCoordinator;
    private ScrollView mSrNoEmptyView;
    private TextView mTvDes;
    private TextView mIncomeBt;
    /**
     * Intent extra read in onCreate. initEvent opens on the coin tab (index 1) only when it equals
     * "isShowCoin".
     */
    private String isShowCoin;
    /**
     * Released in onDestroy so the RxBus callback stops reloading data for a destroyed screen.
     */
    private Subscription subscription;//RxBus

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_cash);
        ImmersionBar.with(this).statusBarDarkFont(false).statusBarColor(R.color.tvRedNoChange).init();
        // Must be read before initEvent, because initEvent uses it to pick the starting tab.
        isShowCoin = getIntent().getStringExtra("isShowCoin");
        initFindView();
        initEvent();
        setSensitivity(0.3f);
        // Runs after initFindView because the response callback writes to the views that method
        // looks up.
        initGetData();
        // Only the exact string "refreshView" triggers a reload; the switch ignores any other
        // string posted on the bus.
        subscription = RxBus.getDefault().toObservable(String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String str) {
                        switch (str) {
                            case "refreshView":
                                initGetData();
                                break;
                        }
                    }
                });
        SharedPreferences isFirstVisitPref = getSharedPreferences("config", Context.MODE_PRIVATE);
        boolean isnoFirstIncome = isFirstVisitPref.getBoolean("isnoFirstIncome", false);
        // The flag defaults to false, so the dialog shows when the key has never been written.
        if (!isnoFirstIncome) {
            IncomeFragmentDialog incomeFragmentDialog = IncomeFragmentDialog.newInstance();
            incomeFragmentDialog.show(getFragmentManager(), "IncomeDialog");
        }
        // Written whether or not the dialog was shown, so the dialog appears on the first visit
        // only.
        isFirstVisitPref.edit().putBoolean("isnoFirstIncome", true).apply();
    }

    private void initFindView() {
        CheckDoubleClickListener checkDoubleClickListener = new CheckDoubleClickListener(this);
        mIncomeVp = (SwipeViewPager) findViewById(R.id.income_vp);
        mIncomeTabLayout = (SlidingTabLayout) findViewById(R.id.income_tabLayout);
        mRlTitleLeft = (RelativeLayout) findViewById(R.id.rl_title_left);
        mIvHelp = (ImageView) findViewById(R.id.iv_help);
        mIvInvitation = (ImageView) findViewById(R.id.iv_invitation);
        mIvTask = (ImageView) findViewById(R.id.iv_task);
        mRlShareMoney = (RelativeLayout) findViewById(R.id.rl_share_money);
        mLlCashRecored = (LinearLayout) findViewById(R.id.ll_cashRecord);
        mTvCash = (TextView) findViewById(R.id.tv_cash);
        mTvTodayCoin = (TextView) findViewById(R.id.tv_today_coin);
        mTvLastCoin = (TextView) findViewById(R.id.tv_lastCoin);
        mTvDes = (TextView) findViewById(R.id.tv_des);
        mTvLastProfit = (TextView) findViewById(R.id.tv_lastProfit);
        viewFlipper = (ViewFlipper) findViewById(R.id.task_view_flipper);
        mLoadTv = (LoadIngTextView) findViewById(R.id.tv_load);
        mCoordinator = (CoordinatorLayout) findViewById(R.id.coordinator);
        mSrNoEmptyView = (ScrollView) findViewById(R.id.sr_no_emptyview);
        mIncomeBt = (TextView) findViewById(R.id.income_bt);
        mRlTitleLeft.setOnClickListener(checkDoubleClickListener);
        mIvHelp.setOnClickListener(checkDoubleClickListener);
        mIvInvitation.setOnClickListener(checkDoubleClickListener);
        mIvTask.setOnClickListener(checkDoubleClickListener);
        mRlShareMoney.setOnClickListener(checkDoubleClickListener);
        mLlCashRecored.setOnClickListener(checkDoubleClickListener);
        findViewById(R.id.tv_no_net_work).setOnClickListener(checkDoubleClickListener);
        findViewById(R.id.ll_no_emptyview).setOnClickListener(checkDoubleClickListener);
        // Content and share bar stay hidden while the loading animation runs, until initGetData's
        // callback switches to content or to the retry view.
        mCoordinator.setVisibility(View.GONE);
        mRlShareMoney.setVisibility(View.GONE);
        mLoadTv.setBitmap(R.drawable.iv_load);
        mLoadTv.start();
        mLoadTv.setVisibility(View.VISIBLE);
    }

    private void initGetData() {
        ServerControlNew sc = new ServerControlNew(1,
                TopAction.getMemberUrl() + "api/account/coinAndMoney/");
        sc.serverListener = new ServerControlNew.ServerListener() {

            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    // When isContinue is true, the content views are shown and filled in. When it
                    // is false, or on any exception below, the retry view is shown instead.
                    if (sr.isContinue) {
                        mCoordinator.setVisibility(View.VISIBLE);
                        mRlShareMoney.setVisibility(View.VISIBLE);
                        mLoadTv.setVisibility(View.GONE);
                        mSrNoEmptyView.setVisibility(View.GONE);

                        // Parses bodyData with fastjson into the bean. A malformed body throws
                        // here and is caught below, which leads to the retry view.
                        MyIncomeCashBean myIncomeCashBean = JSON.parseObject(sr.bodyData.toString(), MyIncomeCashBean.class);
                        data = myIncomeCashBean.getData();
                        if (data != null) {
                            mTvCash.setText(data.getCash());
                            mTvTodayCoin.setText(data.getCoin());
                            // Appending "" turns the int coin count into a String.
                            // TextView.setText(int) would treat the number as a resource id.
                            mTvLastCoin.setText(data.getLastProfitOfCoin() + "");
                            mIncomeBt.setText(data.getDesc());
                            // "0.00" always shows two decimals and keeps a leading zero. For
                            // example, a rate of 3.5 reads "3.50" and 0.5 reads "0.50".
                            String s = "昨日金币兑换比例：1000金币=" + new DecimalFormat("0.00").format(data.getLastExchangeRateOfCoin()) + "元";
                            // The second argument repeats the ratio part of s character for
                            // character, so ToolsUtils.textStyleSpan receives a substring that
                            // exactly matches text inside s.
                            mTvDes.setText(ToolsUtils.textStyleSpan(s, "1000金币=" + new DecimalFormat("0.00").format(data.getLastExchangeRateOfCoin()) + "元"));
                            int lastProfit = data.getLastProfitOfCoin();
                            double str = data.getLastExchangeRateOfCoin();
                            // Below settleCondition, only a notice is shown. At or above it, the
                            // estimated cash is lastProfit × rate ÷ 1000. For example, 2500 coins
                            // at a rate of 3.5 gives 2500*3.5/1000 = 8.75, shown as "8.75元".
                            if (lastProfit < data.getSettleCondition()) {
                                mTvLastProfit.setText("昨日金币不足" + data.getSettleCondition() + "，未达到单日结算指标");
                            } else {
                                // "######0.00" keeps at least one integer digit and exactly two
                                // decimals. str is concatenated unformatted, so the formula part
                                // shows the raw double, such as 3.5.
                                String total = "昨日金币转零钱收入：" + lastProfit + "*" + str + "/1000≈" + new DecimalFormat("######0.00").format(lastProfit * str / 1000) + "元";
                                // The formatted amount plus "元" is passed on its own so
                                // ToolsUtils.textFount can color that part of total red.
                                mTvLastProfit.setText(ToolsUtils.textFount(total, new DecimalFormat("######0.00").format(lastProfit * str / 1000) + "元", Color.RED));
                            }
                            List<String> broadCast = data.getBroadCast();
                            // Clearing first stops a refresh from adding a second copy of every
                            // ticker entry.
                            viewFlipper.removeAllViews();
                            // A null broadCast list throws a NullPointerException here. The catch
                            // block turns that into the retry view.
                            for (int i = 0; i < broadCast.size(); i++) {
                                // Inflated with a null parent, and each row is then added to the
                                // flipper explicitly.
                                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_custom, null);
                                TextView textView = (TextView) view.findViewById(R.id.item_viewFlipper);
                                textView.setText(broadCast.get(i));
                                viewFlipper.addView(view);
                            }
                        }
                    } else {
                        // The server reported failure, so the loading animation and content are
                        // hidden and the retry view is shown. Tapping ll_no_emptyview calls
                        // initGetData again.
                        mLoadTv.setVisibility(View.GONE);
                        mCoordinator.setVisibility(View.GONE);
                        mRlShareMoney.setVisibility(View.GONE);
                        mSrNoEmptyView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any parse or binding failure is logged, reported to Umeng, and falls back to
                    // the same retry view as a failed request.
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                    mLoadTv.setVisibility(View.GONE);
                    mCoordinator.setVisibility(View.GONE);
                    mRlShareMoney.setVisibility(View.GONE);
                    mSrNoEmptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        sc.startVolley();
    }

    private void initEvent() {
        // The order of addFragment calls sets the tab indices: 0 is cash and 1 is coins. The
        // isShowCoin check below depends on this order.
        IncomeVpAdapter adapter = new IncomeVpAdapter(getSupportFragmentManager());
        adapter.addFragment(new MoneyNewFragment(), "零钱");
        adapter.addFragment(new PointNewFragment(), "金币");
        mIncomeVp.setAdapter(adapter);
        //预加载Fragment界面数量 默认这值是1
        mIncomeVp.setOffscreenPageLimit(2);
        mIncomeTabLayout.setTabSpaceEqual(true);
        mIncomeTabLayout.setIndicatorColor(getResources().getColor(R.color.tvRed));
        mIncomeTabLayout.setViewPager(mIncomeVp);
        // The null check covers launches without the extra, where getStringExtra returns null.
        if (isShowCoin != null) {
            if (isShowCoin.equals("isShowCoin")) {
                mIncomeVp.setCurrentItem(1);
            }
        }
    }

    /**
     * Receives clicks from every view registered with the CheckDoubleClickListener in
     * initFindView, and dispatches them by view id.
     */
    @Override
    public void onCheckDoubleClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_title_left:
                finish();
                break;
            case R.id.ll_cashRecord:
                // Opens the cash record only after a successful load with a non-null cash value.
                // That value is passed along as "userPrice".
                if (data != null) {
                    if (data.getCash() != null) {
                        intent = new Intent(this, CashRecordActivity.class);
                        intent.putExtra("userPrice", data.getCash());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.iv_help:
                startActivity(new Intent(this, HelpFeedBackActivity.class));
                break;
            case R.id.iv_invitation:
                startActivity(new Intent(this, InvitationFriendsNewActivity.class));
                break;
            case R.id.iv_task:
                startActivity(new Intent(this, TaskNewActivity.class));
                break;
            case R.id.rl_share_money:
                // Opens the description page only when the last load supplied a descUrl. Before
                // any load, this bar is hidden anyway.
                if (data != null) {
                    if (data.getDescUrl() != null) {
                        FoundWebViewActivity.goFoundWebView(mContext, data.getDescUrl(), "");
                    }
                }
                break;
            case R.id.ll_no_emptyview:
                // Tapping the retry view repeats the request. The callback then chooses content or
                // the retry view again.
                initGetData();
                break;
            case R.id.tv_no_net_work:
                ToolsUtils.goSystemIntent(mContext);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking under the same name that onPause ends, so each visible period is
        // counted as one page view.
        MobclickAgent.onPageStart("我的钱包");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的钱包");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // subscription is assigned in onCreate, so it is non-null here. The check avoids
        // unsubscribing twice.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
