/*
 * Shows the user's wallet as a list loaded from the member server's wallet endpoint. onCreate
 * builds the views, starts the loading animation and sends the first request. It also subscribes
 * to String events on the RxBus so that a "refreshView" event repeats the request. Each reply
 * either fills the list through a new MyIncomeListViewAdapter or hides the list and shows the
 * empty or offline panel. That panel retries when tapped, and the right title text opens
 * BillActivity.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.MyIncomeNewBean;
import com.telnono.quanmin.app.server.net.control.ServerControlNew;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.MyIncomeListViewAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.CheckDoubleClickListener;
import com.telnono.quanmin.app.ui.widget.LoadIngTextView;
import com.telnono.quanmin.app.ui.widget.OnCheckDoubleClick;
import com.telnono.quanmin.app.utils.ToolsUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/*
 * 我的钱包
 * */
public class MyIncomeNewActivity extends BaseActivity implements OnCheckDoubleClick {
    /**
     * Set to visible only when a reply succeeds. It is hidden again when a reply fails or parsing
     * throws.
     */
    private ListView mListView;
    /**
     * Animated loader, visible from initFindView until the first reply. After that no code path
     * makes it visible again.
     */
    private LoadIngTextView mLoadTv;
    /**
     * Empty or offline panel. Its inner ll_no_emptyview retries the request, and tv_no_net_work
     * opens the system settings.
     */
    private ScrollView mSrNoEmptyView;
    /**
     * Created in onCreate and released in onDestroy, so it is non-null for the whole life of the
     * activity after creation.
     */
    private Subscription subscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_package);
        setTitle("我的钱包");
        // Taps on this text reach fClick as R.id.tv_right.
        mTitle.setRightText("交易明细");
        // Must run before initGetData, because the reply callback writes to the views found here.
        initFindView();
        initGetData();
        // Receives every String posted on the bus, but only "refreshView" reloads the data. Any
        // other string is ignored.
        subscription = RxBus.getDefault().toObservable(String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String event) {
                        switch (event) {
                            case "refreshView":
                                initGetData();
                                break;
                        }
                    }
                });
    }

    private void initFindView() {
        // One listener instance is shared by both retry views and forwards their taps to
        // onCheckDoubleClick.
        CheckDoubleClickListener listener = new CheckDoubleClickListener(this);
        mListView = (ListView) findViewById(R.id.listview);
        mLoadTv = (LoadIngTextView) findViewById(R.id.tv_load);
        mSrNoEmptyView = (ScrollView) findViewById(R.id.sr_no_emptyview);
        findViewById(R.id.ll_no_emptyview).setOnClickListener(listener);
        findViewById(R.id.tv_no_net_work).setOnClickListener(listener);
        mLoadTv.setBitmap(R.drawable.iv_load);
        mLoadTv.start();
        mLoadTv.setVisibility(View.VISIBLE);
    }

    private void initGetData() {
        ServerControlNew sc = new ServerControlNew(Request.Method.POST, TopAction.getMemberUrl() + "api/account/wallet/");
        sc.serverListener = new ServerControlNew.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        mListView.setVisibility(View.VISIBLE);
                        mLoadTv.setVisibility(View.GONE);
                        mSrNoEmptyView.setVisibility(View.GONE);
                        MyIncomeNewBean myIncomeNewBean = JSON.parseObject(sr.bodyData.toString(), MyIncomeNewBean.class);
                        List<MyIncomeNewBean.DataBean> data = myIncomeNewBean.getData();
                        if (data != null) {
                            // A new adapter is built on every successful load and replaces the
                            // previous one, so the list always shows the latest full reply.
                            MyIncomeListViewAdapter adapter = new MyIncomeListViewAdapter(mContext, data);
                            mListView.setAdapter(adapter);
                        }
                    } else {
                        mLoadTv.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        mSrNoEmptyView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                    mLoadTv.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    mSrNoEmptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        sc.startVolley();
    }

    @Override
    public void fClick(int v) {
        // BaseActivity handles the click first, then the right title text is matched here.
        super.fClick(v);
        switch (v) {
            case R.id.tv_right://交易明细
                startActivity(new Intent(this, BillActivity.class));
                break;
        }
    }

    @Override
    public void onCheckDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.ll_no_emptyview:
                // Retry from the empty panel sends the same wallet request again.
                initGetData();
                break;
            case R.id.tv_no_net_work://打开网络设置
                ToolsUtils.goSystemIntent(mContext);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so that the analytics
        // page session pairs up.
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
        // Stops bus events from reaching a destroyed activity's views.
        if (!subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }
}
