/*
 * Shows the user's diamond balance and the recharge ratio, above two tabs of consumption and
 * recharge history. The flow matches the cash page: views start hidden behind a loading animation,
 * initGetData requests the diamond endpoint, and its callback shows either the filled-in content
 * or a retry view. The parsed payload lives only inside the callback. Posting "refreshView" on
 * RxBus reloads the data, and onDestroy releases that subscription. The recharge button opens
 * ChangeMoneyActivity and logs two statistics events.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.MyIncomeDiamondBean;
import com.telnono.quanmin.app.server.net.control.ServerControlNew;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.adapter.IncomeVpAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.fragment.DiamondConsumptionFragment;
import com.telnono.quanmin.app.ui.fragment.DiamondRechargeFragment;
import com.telnono.quanmin.app.ui.widget.CheckDoubleClickListener;
import com.telnono.quanmin.app.ui.widget.LoadIngTextView;
import com.telnono.quanmin.app.ui.widget.OnCheckDoubleClick;
import com.telnono.quanmin.app.ui.widget.SwipeViewPager;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 钻石
 */
public class MyIncomeDiamondActivity extends BaseActivity implements OnCheckDoubleClick {

    private SwipeViewPager mIncomeVp;
    private SlidingTabLayout mIncomeTabLayout;
    private CoordinatorLayout mCoordinator;
    private AppBarLayout mProfileAppBarLayout;
    private RelativeLayout mRlBtGo;
    private RelativeLayout mRlTitleLeft;
    private TextView mTvDiamond;
    private TextView mTvDes;
    private TextView mTvWhatDes;
    private TextView mTvProportion;
    private LoadIngTextView mLoadTv;
    private ScrollView mSrNoEmptyView;
    /**
     * Released in onDestroy so the bus callback stops calling initGetData after the screen is
     * gone.
     */
    private Subscription subscription;//RxBus

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_diamond);
        ImmersionBar.with(this).statusBarDarkFont(false).statusBarColor(R.color.tvRedNoChange).init();
        initFindView();
        initEvent();
        setSensitivity(0.3f);
        // Called after initFindView because the response callback writes to the views that method
        // looks up.
        initGetData();
        // Only the exact string "refreshView" reloads the data; the switch ignores other bus
        // strings.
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
    }

    private void initFindView() {
        mIncomeVp = (SwipeViewPager) findViewById(R.id.income_vp);
        mIncomeTabLayout = (SlidingTabLayout) findViewById(R.id.income_tabLayout);
        mCoordinator = (CoordinatorLayout) findViewById(R.id.coordinator);
        mProfileAppBarLayout = (AppBarLayout) findViewById(R.id.profile_app_bar_layout);
        mRlBtGo = (RelativeLayout) findViewById(R.id.rl_bt_go);
        mRlTitleLeft = (RelativeLayout) findViewById(R.id.rl_title_left);
        mTvDiamond = (TextView) findViewById(R.id.tv_diamond);
        mTvDes = (TextView) findViewById(R.id.tv_des);
        mTvWhatDes = (TextView) findViewById(R.id.tv_what_des);
        mTvProportion = (TextView) findViewById(R.id.tv_proportion);
        mLoadTv = (LoadIngTextView) findViewById(R.id.tv_load);
        mSrNoEmptyView = (ScrollView) findViewById(R.id.sr_no_emptyview);
        //设置监听器
        CheckDoubleClickListener checkDoubleClickListener = new CheckDoubleClickListener(this);
        mRlBtGo.setOnClickListener(checkDoubleClickListener);
        mRlTitleLeft.setOnClickListener(checkDoubleClickListener);
        findViewById(R.id.tv_no_net_work).setOnClickListener(checkDoubleClickListener);
        findViewById(R.id.ll_no_emptyview).setOnClickListener(checkDoubleClickListener);
        // The content stays hidden and the loading animation runs until initGetData's callback
        // picks content or the retry view.
        mCoordinator.setVisibility(View.GONE);
        mLoadTv.setBitmap(R.drawable.iv_load);
        mLoadTv.start();
        mLoadTv.setVisibility(View.VISIBLE);
    }

    private void initGetData() {
        ServerControlNew sc = new ServerControlNew(1,
                TopAction.getMemberUrl() + "api/account/diamond/");
        sc.serverListener = new ServerControlNew.ServerListener() {

            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    // When isContinue is true, the content is shown. When it is false, or on any
                    // exception, the retry view is shown.
                    if (sr.isContinue) {
                        mCoordinator.setVisibility(View.VISIBLE);
                        mLoadTv.setVisibility(View.GONE);
                        mSrNoEmptyView.setVisibility(View.GONE);
                        // A malformed body makes fastjson throw. The catch below turns that into
                        // the retry view.
                        MyIncomeDiamondBean myIncomeDiamondBean = JSON.parseObject(sr.bodyData.toString(), MyIncomeDiamondBean.class);
                        MyIncomeDiamondBean.DataBean data = myIncomeDiamondBean.getData();
                        if (data != null) {
                            mTvDiamond.setText(data.getDiamond());
                            mTvDes.setText(data.getDesc());
                            mTvWhatDes.setText(data.getRechargeDesc());
                            // Skipping a zero ratio avoids dividing by zero. The label then keeps
                            // its layout text.
                            if (data.getRadio() != 0) {
                                // The cast truncates the inverse of the ratio. For example, a
                                // radio of 0.25 gives 1/0.25 = 4 diamonds per yuan, and 0.3 gives
                                // 3.33…, which becomes 3.
                                int proportion = (int) (1 / data.getRadio());
                                mTvProportion.setText("1元=" + proportion + "钻石");
                            }
                        }
                    } else {
                        // The server reported failure, so the loading animation and content are
                        // hidden and the retry view is shown. Tapping it calls initGetData again.
                        mLoadTv.setVisibility(View.GONE);
                        mCoordinator.setVisibility(View.GONE);
                        mSrNoEmptyView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Parse or binding errors are logged and reported to Umeng, and the screen
                    // falls back to the retry view.
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                    mLoadTv.setVisibility(View.GONE);
                    mCoordinator.setVisibility(View.GONE);
                    mSrNoEmptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        sc.startVolley();
    }

    private void initEvent() {
        IncomeVpAdapter adapter = new IncomeVpAdapter(getSupportFragmentManager());
        // The addFragment order sets the tabs: index 0 is consumption details and index 1 is
        // recharge records.
        adapter.addFragment(new DiamondConsumptionFragment(), "消费明细");
        adapter.addFragment(new DiamondRechargeFragment(), "充值记录");
        mIncomeVp.setAdapter(adapter);
        //预加载Fragment界面数量 默认这值是1
        mIncomeVp.setOffscreenPageLimit(2);
        mIncomeTabLayout.setTabSpaceEqual(true);
        mIncomeTabLayout.setIndicatorColor(getResources().getColor(R.color.tvRed));
        mIncomeTabLayout.setViewPager(mIncomeVp);
    }

    @Override
    public void onCheckDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_left:
                finish();
                break;
            case R.id.rl_bt_go:
                startActivity(new Intent(this, ChangeMoneyActivity.class));
                // Two statistics events are logged for one tap, each tagged with the current user
                // id from SetData.
                FunctionManage.foundStatistics(mContext, "DiamondPageRecharge", SetData.getUserID());
                FunctionManage.foundStatistics(mContext, "RechargePageRecharge", SetData.getUserID());
                break;
            case R.id.ll_no_emptyview:
                initGetData();
                break;
            case R.id.tv_no_net_work:
                // Opens the system wireless settings screen so the user can fix connectivity
                // before retrying.
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page name as the cash page, so time on both screens is tracked under one
        // name. onPause ends it.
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
        // subscription is set in onCreate, so it is non-null here. The check avoids unsubscribing
        // twice.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
