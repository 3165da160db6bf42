/*
 * Shows the user's notification reminders, loaded from the message server's "Remind/get" endpoint.
 * The same request runs on create, on pull-to-refresh and on retry from the no-data view, and each
 * success replaces the list adapter with the full returned list. A failed response shows the
 * no-network view and hides the list frame; a successful one does the reverse. A separate hint
 * text appears when the returned list is empty or absent.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.MsgRemindingBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.MsgRemindingAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.LoadMoreListView;
import com.telnono.quanmin.app.ui.widget.MySwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MsgRemindingActivity extends BaseActivity implements LoadMoreListView.OnLoadMoreListViewListener {
    private LoadMoreListView mLvOffInformation;
    private MySwipeRefreshLayout mSwipeRefreshLayout;
    private TextView tv_remind;
    private ScrollView mSrNoEmptyView;
    private FrameLayout mFlNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_reminding);
        setTitle("通知提醒");
        initView();
        // Must follow initView, because it configures mSwipeRefreshLayout, which initView assigns.
        initEvent();
        initGetData();
    }

    @Override
    public void initView() {
        mLvOffInformation = (LoadMoreListView) findViewById(R.id.lv_off_information);
        mSwipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        tv_remind = (TextView) findViewById(R.id.tv_remind);
        mSrNoEmptyView = (ScrollView) findViewById(R.id.sr_no_emptyview);
        findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        findViewById(R.id.tv_no_net_work).setOnClickListener(this);
        mFlNoData = (FrameLayout) findViewById(R.id.fl_no_data);
        mSrNoEmptyView.setOnClickListener(this);
        mLvOffInformation.setOnLoadMoreListViewListener(this);
    }

    private void initEvent() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.tvRed));
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        initGetData();
                    }
                });
    }

    private void initGetData() {
        // The request sends no parameters.
        ServerControl sc = new ServerControl(1, TopAction.getMessageUrl() + "Remind/get", new Object[]{});
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                // The refresh spinner is cleared at the start of every response, whatever its
                // outcome.
                mSwipeRefreshLayout.setRefreshing(false);
                if (sr.isContinue) {
                    mSrNoEmptyView.setVisibility(View.GONE);
                    mFlNoData.setVisibility(View.VISIBLE);
                    try {
                        sr.bodyData.toString();
                        // Parses the whole response body. A parse failure is caught below and
                        // reported, and the list keeps its previous contents.
                        final MsgRemindingBean msgRemindingBean = JSON.parseObject(sr.bodyData.toString(), MsgRemindingBean.class);
                        if (msgRemindingBean != null) {
                            List<MsgRemindingBean.DataBean> data = msgRemindingBean.getData();
                            if (data != null) {
                                // An empty list shows the hint but still sets an empty adapter. A
                                // null list shows the hint and leaves the previous adapter in
                                // place.
                                if (data.size() > 0) {
                                    tv_remind.setVisibility(View.GONE);
                                } else {
                                    tv_remind.setVisibility(View.VISIBLE);
                                }
                                // Each response builds a new adapter, so a refresh replaces the
                                // whole list rather than appending to it.
                                MsgRemindingAdapter adapter = new MsgRemindingAdapter(MsgRemindingActivity.this, data);
                                mLvOffInformation.setAdapter(adapter);
                            } else {
                                tv_remind.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext, e);
                    }
                } else {
                    // On failure the list frame is hidden, so an earlier list is not shown behind
                    // the no-network view.
                    mSrNoEmptyView.setVisibility(View.VISIBLE);
                    mFlNoData.setVisibility(View.GONE);
                }
            }
        };
        sc.startVolley();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {
        // Lets the base activity handle its own clicks first; only the retry and network-settings
        // ids are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_no_emptyview:
                // Retries the request directly; unlike pull-to-refresh, no spinner is shown while
                // it runs.
                initGetData();
                break;
            case R.id.tv_no_net_work:
                startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                break;
        }
    }
}
