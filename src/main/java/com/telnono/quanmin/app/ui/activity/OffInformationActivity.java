/*
 * Shows the list of official system notices fetched from the message server's Systemnotify/get
 * endpoint. onCreate finds the views, turns the refresh spinner on and sends the first request.
 * Pull-to-refresh, the list's load-more callback and the retry tap all call the same initGetData.
 * Each successful reply replaces the adapter with the full list and shows tv_information when the
 * list is empty, while a failed or unparsable reply shows the offline panel instead of the content
 * frame.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.SystemInformationBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.SystemInformationAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.LoadMoreListView;
import com.telnono.quanmin.app.ui.widget.MySwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 官方消息
 * 0条消息的时候tv_information显示
 */
public class OffInformationActivity extends BaseActivity implements LoadMoreListView.OnLoadMoreListViewListener, View.OnClickListener {
    /**
     * Load-more list. Its load-more callback reloads the whole list rather than appending to it.
     */
    private LoadMoreListView mLvOffInformation;
    private MySwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * "No messages" label, shown when the reply list is empty or missing.
     */
    private TextView tv_information;
    /**
     * Content frame. It is shown on success and hidden whenever the offline panel is shown.
     */
    private FrameLayout mFlNoData;
    private ScrollView mSrNoEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_off_information);
        setTitle("官方消息");
        initView();
        // The spinner is turned on before the first request and turned off at the start of every
        // reply.
        mSwipeRefreshLayout.setRefreshing(true);
        initEvent();
        initGetData();
    }

    private void initEvent() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.tvRed));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initGetData();
            }
        });
    }

    private void initGetData() {
        // POST with an empty parameter array. There is no paging argument, so every call fetches
        // the same full list.
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMessageUrl() + "Systemnotify/get", new Object[0]);
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                // Every reply stops the refresh spinner, whatever its outcome.
                mSwipeRefreshLayout.setRefreshing(false);
                // A successful reply shows the content frame before parsing. Any parse error below
                // reverses that.
                if (sr.isContinue) {
                    mSrNoEmptyView.setVisibility(View.GONE);
                    mFlNoData.setVisibility(View.VISIBLE);
                    try {
                        // The body is converted to a string again on the next line, which does the
                        // actual parsing.
                        sr.bodyData.toString();
                        SystemInformationBean systemInformationBean = JSON.parseObject(sr.bodyData.toString(), SystemInformationBean.class);
                        if (systemInformationBean != null) {
                            List<SystemInformationBean.DataBean> data = systemInformationBean.getData();
                            if (data != null) {
                                // The label shows only for an empty list. For example, a size of 0
                                // shows it, and a size of 2 hides it and fills the list.
                                if (data.size() > 0) {
                                    tv_information.setVisibility(View.GONE);
                                } else {
                                    tv_information.setVisibility(View.VISIBLE);
                                }
                                // Each load builds a new adapter over the full reply, replacing
                                // the previous one.
                                SystemInformationAdapter adapter = new SystemInformationAdapter(OffInformationActivity.this, data);
                                mLvOffInformation.setAdapter(adapter);
                            } else {
                                // A missing data list shows the label, but the list keeps any
                                // adapter from an earlier load.
                                tv_information.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext, e);
                        // On a parse failure the content frame is hidden and the offline panel
                        // shown, the same as for a failed request.
                        mSrNoEmptyView.setVisibility(View.VISIBLE);
                        mFlNoData.setVisibility(View.GONE);
                    }
                } else {
                    mSrNoEmptyView.setVisibility(View.VISIBLE);
                    mFlNoData.setVisibility(View.GONE);
                }
            }
        };
        sc.startVolley();
    }

    @Override
    public void initView() {
        mLvOffInformation = (LoadMoreListView) findViewById(R.id.lv_off_information);
        mSwipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        tv_information = (TextView) findViewById(R.id.tv_information);
        mSrNoEmptyView = (ScrollView) findViewById(R.id.sr_no_emptyview);
        findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        mFlNoData = (FrameLayout) findViewById(R.id.fl_no_data);
        findViewById(R.id.tv_no_net_work).setOnClickListener(this);
        mSrNoEmptyView.setOnClickListener(this);


        mLvOffInformation.setOnLoadMoreListViewListener(this);
    }

    @Override
    public void onLoadMore() {
        // Load-more repeats the full fetch, so it refreshes the same list rather than adding a
        // page.
        initGetData();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's onClick runs before the retry and settings cases here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_no_emptyview:
                // Retry from the offline panel repeats the full request.
                initGetData();
                break;
            case R.id.tv_no_net_work:
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
        }
    }
}
