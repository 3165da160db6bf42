/*
 * Lists comment replies from the message server in pages of pageSize, with pull-to-refresh,
 * load-more, and a "refreshReply" RxBus event that reloads from page 1. Each page's rows are
 * appended to dataAll, which backs the adapter. When mPage is 1 the old adapter is dropped, and a
 * new one over dataAll is set on the list if the page has rows. mPage of -1 marks the last page,
 * so onLoadMore stops. Tapping a row opens the reply detail screen and posts that row's notice ID
 * to the server, whose reply is ignored.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.ReplyCommentsBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.ReplyCommentsAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.LoadMoreListView;
import com.telnono.quanmin.app.ui.widget.MySwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class ReplyCommentsActivity extends BaseActivity implements LoadMoreListView.OnLoadMoreListViewListener {
    private LoadMoreListView mLvOffInformation;
    private MySwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Rows from the latest response only; it is replaced by each parse.
     */
    private List<ReplyCommentsBean.DataBean> data = new ArrayList<ReplyCommentsBean.DataBean>();
    /**
     * Every row shown. Refresh paths clear it before asking for page 1.
     */
    private List<ReplyCommentsBean.DataBean> dataAll = new ArrayList<ReplyCommentsBean.DataBean>();
    private ReplyCommentsAdapter adapter;
    private int mPage = 1;
    /**
     * This is the size sent to the server, but the last-page check in the callback compares with a
     * literal 10.
     */
    private int pageSize = 10;
    private Subscription subscription;
    private FrameLayout mFlNoData;
    private ScrollView mSrNoEmptyView;
    private TextView tv_reply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_comments);
        setTitle("评论回复");
        initFindView();
        initEvent();
        initGetData();
        // A "refreshReply" string on the bus shows the spinner, clears dataAll and requests again
        // from page 1.
        subscription = RxBus.getDefault().toObservable(String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String flag) {
                        if (flag.equals("refreshReply")) {
                            mSwipeRefreshLayout.setRefreshing(true);
                            mPage = 1;
                            dataAll.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            initGetData();
                        }
                    }
                });
    }

    private void initEvent() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.tvRed));
        // Runs after layout so the spinner can show for the first request. A pull clears dataAll,
        // tells the adapter, and restarts at page 1 so replies are not listed twice.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    public void onRefresh() {
                        mPage = 1;
                        dataAll.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        initGetData();
                    }
                });
            }
        });

      }

    private void initGetData() {
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMessageUrl() + "Notice/get", new Object[]{
                "page", mPage, "pageSize", pageSize});
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {

                if (sr.isContinue) {
                    // On success the network error view hides and the list container shows.
                    mSrNoEmptyView.setVisibility(View.GONE);
                    mFlNoData.setVisibility(View.VISIBLE);
                    try {
                        // Setting the adapter to null makes the code below build a new one over
                        // dataAll and set it on the list.
                        if (mPage == 1) {
                            adapter = null;
                        }
                        //评论回复
                        ReplyCommentsBean replyCommentsBean = JSON.parseObject(sr.bodyData.toString(), ReplyCommentsBean.class);
                        if (replyCommentsBean != null) {
                            data = replyCommentsBean.getData();

                            if (data != null && data.size() > 0) {
                                // A short page is the last. Example: 4 replies on page 1 give
                                // mPage -1, so the footer shows no more and load-more stops.
                                if (data.size() < 10) {
                                    mPage = -1;
                                }

                                dataAll.addAll(data);
                                if (adapter == null) {
                                    adapter = new ReplyCommentsAdapter(ReplyCommentsActivity.this, dataAll);
                                    mLvOffInformation.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                mSwipeRefreshLayout.setRefreshing(false);
                                resetRefresh();
                            } else {
                                // An empty page also ends paging. The previous adapter, or null
                                // after a page-1 reset, stays as it was.
                                mPage = -1;
                                resetRefresh();
                            }
                        }
                        // The empty-state text depends on the total rows in dataAll, not on this
                        // page alone.
                        if (dataAll.size() > 0) {
                            tv_reply.setVisibility(View.GONE);
                        } else {
                            tv_reply.setVisibility(View.VISIBLE);
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext, e);
                        mSwipeRefreshLayout.setRefreshing(false);
                        tv_reply.setVisibility(dataAll.size() > 0 ? View.GONE : View.VISIBLE);
                        resetRefresh();
                    }


                } else {
                    // mPage is left as it was, so tapping the error view asks for the same page
                    // again.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSrNoEmptyView.setVisibility(View.VISIBLE);
                    mFlNoData.setVisibility(View.GONE);
                }

            }
        };
        sc.startVolley();

    }

    public void initFindView() {
        mLvOffInformation = (LoadMoreListView) findViewById(R.id.lv_off_information);
        mSwipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        tv_reply = (TextView) findViewById(R.id.tv_reply);
        mSrNoEmptyView = (ScrollView) findViewById(R.id.sr_no_emptyview);
        findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        findViewById(R.id.tv_no_net_work).setOnClickListener(this);
        mFlNoData = (FrameLayout) findViewById(R.id.fl_no_data);
        mSrNoEmptyView.setOnClickListener(this);
        mLvOffInformation.setOnLoadMoreListViewListener(this);
        // A placeholder empty adapter gives the list an adapter before the first response arrives.
        adapter = new ReplyCommentsAdapter(this, new ArrayList<ReplyCommentsBean.DataBean>());
        mLvOffInformation.setAdapter(adapter);
        mLvOffInformation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes dataAll, which is the list the adapter shows; "noShot" is
                // passed as it stands.
                if (dataAll != null && dataAll.size() > 0) {
                    //点击回复内容 跳转到评论详情界面 不跳转新闻详情
                    ReplyDetailActivity.startReplyDetailActivity(mContext, "noShot", dataAll.get(position).getArticleId(), dataAll.get(position).getCommentId());
                    noticeId(dataAll.get(position).getNoticeId() + "");

                }
            }
        });
    }

    /**
     * Posts the tapped row's notice ID; the listener is empty, so the response and any failure are
     * ignored.
     */
    private void noticeId(String noticeId) {
        ServerControl sc = new ServerControl(Request.Method.POST,
                TopAction.getMessageUrl() + "Notice/put/", new Object[]{"noticeId", noticeId});
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
            }
        };
        sc.startVolley();


    }


    @Override
    public void onLoadMore() {
        // Does nothing once mPage is -1.
        if (mPage > 0) {
            mPage += 1;
            initGetData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // subscription is assigned in onCreate, so it is non-null here.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void resetRefresh() {
        // The footer shows no more once mPage is -1, and otherwise offers load-more.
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
                // Retries with the current mPage, which after a failed load-more is the page that
                // failed.
                initGetData();
                break;
            case R.id.tv_no_net_work:
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
        }

    }


}
