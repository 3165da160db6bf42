/*
 * Lists private-message conversations from the message service's Chat/getlist/ endpoint, 10 per
 * page, with pull-to-refresh and load-more paging. mPage holds the next page to fetch and is set
 * to -1 once a short or empty page marks the end; resetRefresh then switches the list footer to
 * no-more-data. Each page is appended to attListAll, which backs the adapter. A refresh clears
 * that list and increments mLoadGeneration, so responses to requests sent before the refresh are
 * discarded. A failed request swaps the list for a no-network view whose taps retry the load or
 * open wireless settings.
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

import com.google.gson.Gson;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.PrivateLetterBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.MyPrivateLetterAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.LoadMoreListView;
import com.telnono.quanmin.app.ui.widget.MySwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PrivateLetterActivity extends BaseActivity implements LoadMoreListView.OnLoadMoreListViewListener {
    private TextView mTvNoneMessage;
    private LoadMoreListView mLvOffInformation;
    private MySwipeRefreshLayout mSwipeRefreshLayout;
    private Gson gson = new Gson();
    /**
     * Pages start at 1; -1 means the last page has been loaded, which stops onLoadMore.
     */
    private int mPage = 1;
    private int pageSize = 10;
    private List<PrivateLetterBean.DataBean> attList;
    private ScrollView mSrNoEmptyView;
    private FrameLayout mFlNoData;
    private MyPrivateLetterAdapter myPrivateLetterAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_letter);
        setTitle("私信");
        initView();
        initEvent();
        initGetData();
    }

    private void initEvent() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.tvRed));
        // Posted so the spinner is switched on after the layout is measured. The refresh listener
        // resets to page 1 and clears the accumulated list, telling the adapter, before reloading.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mPage = 1;
                        mLoadGeneration++;
                        attListAll.clear();
                        if (myPrivateLetterAdapter != null) {
                            myPrivateLetterAdapter.notifyDataSetChanged();
                        }
                        initGetData();
                    }
                });
            }
        });
    }

    private List<PrivateLetterBean.DataBean> attListAll = new ArrayList<>();
    /**
     * Incremented on every refresh; each request records it so its response can tell whether a
     * refresh has happened since it was sent.
     */
    private int mLoadGeneration;

    private void initGetData() {
        ServerControl sr = new ServerControl(1, TopAction.getMessageUrl() + "Chat/getlist/",
                "page", mPage, "pageSize", pageSize);
        // Captured at send time so serverFinish judges the response by the generation and page it
        // was requested for, not by values changed while it was in flight.
        final int generation = mLoadGeneration;
        final int requestPage = mPage;
        sr.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                // A response from before a refresh is dropped, so its rows are never appended to
                // the cleared list.
                if (generation != mLoadGeneration) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                if (sr.isContinue) {
                    mSrNoEmptyView.setVisibility(View.GONE);
                    mFlNoData.setVisibility(View.VISIBLE);
                    try {
                        // For page 1 the adapter reference is cleared, so a new adapter over
                        // attListAll is built and set on the list, replacing the empty one set up
                        // in initView.
                        if (requestPage == 1) {
                            myPrivateLetterAdapter = null;
                        }
                        PrivateLetterBean privateLetterBean = gson.fromJson(sr.bodyData.toString(), PrivateLetterBean.class);
                        attList = privateLetterBean.getData();
                        if (attList != null && attList.size() > 0) {
                            // Fewer rows than the page size marks the last page. For example, 7
                            // rows on page 2 set mPage to -1 and load-more stops. Exactly 10 rows
                            // keep paging, and the following empty page then ends it.
                            if (attList.size() < 10) {
                                mPage = -1;
                            }
                            attListAll.addAll(attList);
                            if (myPrivateLetterAdapter == null) {
                                myPrivateLetterAdapter = new MyPrivateLetterAdapter(mContext, attListAll);
                                mLvOffInformation.setAdapter(myPrivateLetterAdapter);
                            } else {
                                myPrivateLetterAdapter.notifyDataSetChanged();
                            }
                        } else {
                            mPage = -1;
                        }
                        resetRefresh();
                        // The no-messages text is shown only when nothing has been accumulated
                        // across all loaded pages.
                        if (attListAll.size() > 0) {
                            mTvNoneMessage.setVisibility(View.GONE);
                        } else {
                            mTvNoneMessage.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext, e);
                    }
                } else {
                    // On failure the no-network scroll view is shown and the data frame is hidden;
                    // the retry tap reloads the same page.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSrNoEmptyView.setVisibility(View.VISIBLE);
                    mFlNoData.setVisibility(View.GONE);
                }
            }
        };
        sr.startVolley();
    }

    @Override
    public void initView() {
        mTvNoneMessage = ((TextView) findViewById(R.id.tv_none_message));
        mLvOffInformation = ((LoadMoreListView) findViewById(R.id.lv_off_information));
        mSwipeRefreshLayout = ((MySwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout));
        mSrNoEmptyView = ((ScrollView) findViewById(R.id.sr_no_emptyview));
        findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        mFlNoData = ((FrameLayout) findViewById(R.id.fl_no_data));
        mSrNoEmptyView.setOnClickListener(this);
        findViewById(R.id.tv_no_net_work).setOnClickListener(this);
        mLvOffInformation.setOnLoadMoreListViewListener(this);
        // Gives the list an adapter before the first response; it is replaced once page 1 arrives
        // with rows.
        myPrivateLetterAdapter = new MyPrivateLetterAdapter(mContext, new ArrayList<PrivateLetterBean.DataBean>());
        mLvOffInformation.setAdapter(myPrivateLetterAdapter);
    }

    @Override
    public void onLoadMore() {
        // Ignored once mPage is -1, so scrolling to the end after the last page sends no request.
        if (mPage > 0) {
            mPage++;
            initGetData();
        }
    }

    public void resetRefresh() {
        if (mPage < 0) {
            mLvOffInformation.noMoreData();
        } else {
            mLvOffInformation.showLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_no_emptyview:
                // Retries with the current mPage, without touching the generation or the
                // accumulated list.
                initGetData();
                break;
            case R.id.tv_no_net_work:
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
            default:
                break;
        }
    }
}
