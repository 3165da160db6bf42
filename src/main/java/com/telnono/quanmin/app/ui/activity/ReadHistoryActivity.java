/*
 * Shows the signed-in user's reading history as a paged list from the member server, ten items per
 * request, with pull-to-refresh, load-more and an edit mode for deleting checked entries. mPage
 * drives paging: 1 reloads from scratch, a positive value is the page last asked for, and -1 means
 * the end was reached or the request failed, which makes onLoadMore do nothing. getHistory checks
 * for a user ID before fetching and otherwise shows the login prompt. initGetData sends the
 * request, and its callback fills both the adapter and listHistoryNews, which the edit-mode and
 * delete code scan for checked items. An "edLogin" string on RxBus reloads the list after sign-in.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.ReadHistoryListAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.LoadMoreListView;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.utils.JsonMananger;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Listens to the list footer for load-more, and to the adapter for checkbox changes through
 * OnClickCallBack.
 */
public class ReadHistoryActivity extends BaseActivity implements LoadMoreListView.OnLoadMoreListViewListener, ReadHistoryListAdapter.OnClickCallBack {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Page to request; 1 restarts the list, and -1 is set when a response has fewer than 10 items,
     * has no data array, or the request fails.
     */
    private int mPage = 1;
    /**
     * Page whose request last failed, so the error view can retry it.
     */
    private int mFailedPage = 1;
    private LoadMoreListView mLvReadHistory;
    private TextView mTvNoneHistory;
    /**
     * Items from the latest parsed response only. resetRefresh reads its size to pick the footer,
     * and it stays null until the first response with a data array.
     */
    private List<TitleBean> readHistories;
    private ReadHistoryListAdapter readHistoryListAdapter;
    private LinearLayout mLlControlCb;
    private ImageView mIvSelect;
    private TextView mTvSelCb, mTvDelCb;
    private Subscription subscription;
    /**
     * All items loaded so far, kept in step with the adapter. The checked flags read for delete
     * and for the count on the delete button are on these beans.
     */
    private List<TitleBean> listHistoryNews = new ArrayList<>();
    private LinearLayout mLlNoLogin;
    private TextView mTvGoLogin;
    private ServerControl sc;
    private ScrollView mSrNoEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_history);
        setSensitivity(0.3f);
        setTitle("历史记录");
        initView();
        // The spinner shows before the first load; both the callback and the signed-out branch of
        // getHistory turn it off.
        mSwipeRefreshLayout.setRefreshing(true);

        getHistory();

        // Kept so onDestroy can unsubscribe; the reload here uses mPage as it stands at that
        // moment.
        subscription = RxBus.getDefault().toObservable(String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String flag) {
                        if (flag.equals("edLogin")) {
                            getHistory();
                        }

                    }
                });
    }

    private void getHistory(){
        // An empty user ID counts as signed out, so the login prompt shows and no request is sent.
        if (!TextUtils.isEmpty(SetData.getUserID())) {
            mLlNoLogin.setVisibility(View.GONE);
            initGetData();
        } else {
            mLlNoLogin.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void initGetData() {
        // The fixed pageSize of 10 must agree with the size checks in the callback and in
        // resetRefresh, which treat any shorter page as the last one.
        sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "Readhistory/getList/", new Object[]{"page", mPage, "pageSize", 10});
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try{
                mSwipeRefreshLayout.setRefreshing(false);
                if (sr.isContinue) {
                    JSONArray jsonArray = sr.bodyData.optJSONArray("data");
                    if (jsonArray != null) {
                        readHistories = JSON.parseArray(jsonArray.toString(), TitleBean.class);
                        // Page 1 replaces both lists, so a refresh or the reload after a delete
                        // does not append to old rows.
                        if (mPage == 1) {
                            readHistoryListAdapter.clear();
                            listHistoryNews.clear();
                        }
                        // Example: 10 items on page 2 leave mPage at 2, so the next onLoadMore
                        // asks for page 3; 7 items, or none, set mPage to -1.
                        if (readHistories.size() > 0) {
                            readHistoryListAdapter.addAll(readHistories);
                            listHistoryNews.addAll(readHistories);
                        } else {
                            mPage = -1;
                        }
                        if (readHistories.size() < 10) {
                            mPage = -1;
                        }
                        // The right title text follows the adapter's edit flag; with no rows the
                        // edit button is hidden and the empty text shows.
                        if (readHistoryListAdapter.getCount() > 0) {//历史列表有数据
                            if (readHistoryListAdapter.flage) {
                                mTitle.setRightText("取消");
                            } else {
                                mTitle.setRightText("编辑");
                            }
                            mTvNoneHistory.setVisibility(View.GONE);
                        } else {//历史记录无数据
                            mTitle.setRightTvVisible(View.GONE);
                            mTvNoneHistory.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A response without a data array also ends paging.
                        mPage = -1;
                    }
                    resetRefresh();
                } else {
                    // On a failed request the network error view appears and paging stops. Tapping
                    // that view retries the failed page.
                    mSrNoEmptyView.setVisibility(View.VISIBLE);
                    mFailedPage = mPage;
                    mPage = -1;
                }
                resetRefresh();
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                    resetRefresh();
                }
            }
        };
        sc.startVolley();
    }

    /**
     * Picks the footer. Once paging has ended and a response was parsed, a page of fewer than 10
     * items shows the "no more" text, and an empty adapter shows the plain no-more footer.
     * Otherwise the load-more footer shows. Example: page 1 returns 7 items, so mPage is -1, 7 <
     * 10, and the text footer appears.
     */
    public void resetRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
        if (mPage < 0 && readHistories != null) {
            if (readHistories.size() < 10)
            mLvReadHistory.noMoreData("暂无更多内容");
            if (readHistoryListAdapter!=null&&readHistoryListAdapter.getCount() == 0) {
                mLvReadHistory.noMoreData();
            }
        } else {
            mLvReadHistory.showLoadMore();
        }
    }

    @Override
    public void initView() {
        mLlNoLogin = (LinearLayout) findViewById(R.id.ll_no_login);
        mTvGoLogin = (TextView) findViewById(R.id.tv_go_login);
        mSrNoEmptyView = (ScrollView) findViewById(R.id.sr_no_emptyview);
        // Both children of the error view route their taps to onClick below.
        findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        findViewById(R.id.tv_no_net_work).setOnClickListener(this);
        mTvGoLogin.setOnClickListener(this);
        mLvReadHistory = (LoadMoreListView) findViewById(R.id.lv_read_history);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mTvNoneHistory = (TextView) findViewById(R.id.tv_none_history);
        mLlControlCb = (LinearLayout) findViewById(R.id.ll_control_cb);
        mIvSelect = (ImageView) findViewById(R.id.iv_select);
        mTvSelCb = (TextView) findViewById(R.id.tv_sel_cb);
        mTvDelCb = (TextView) findViewById(R.id.tv_del_cb);
        mTvDelCb.setOnClickListener(this);
        mSrNoEmptyView.setOnClickListener(this);
        mLvReadHistory.setOnLoadMoreListViewListener(this);
        // The adapter starts empty and is filled by the request callback. "gone" is passed as it
        // stands.
        readHistoryListAdapter = new ReadHistoryListAdapter(mContext, new ArrayList<TitleBean>(), "gone");
        mLvReadHistory.setAdapter(readHistoryListAdapter);
        readHistoryListAdapter.setOnClickCallBack(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.tvRed));
        // The refresh listener is registered in a posted Runnable, so it is set only after the
        // layout has been attached.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // A pull restarts from page 1. In edit mode the delete button drops its
                        // count and goes back to the plain grey label.
                        mPage = 1;
                        if (readHistoryListAdapter != null && readHistoryListAdapter.flage) {
                            mTvDelCb.setText("删除");
                            mTvDelCb.setTextColor(Color.parseColor("#676767"));
                        }
                        getHistory();
                    }
                });
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Does nothing once mPage is -1, so the footer cannot fetch past the last page or after an
        // error.
        if (mPage > 0) {
            mPage += 1;
            getHistory();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Stops any playing video before handling the tap.
        JZVideoPlayer.releaseAllVideos();
        switch (v.getId()) {
            case R.id.tv_del_cb:
                // Checked entries are sent to the server by their time value, each turned into a
                // string and the list sent as a JSON array.
                final List<String> delList = new ArrayList<>();
                if (readHistoryListAdapter.flage) {
                    for (int i = 0; i < listHistoryNews.size(); i++) {
                        if (listHistoryNews.get(i).isCheck)
                            delList.add(listHistoryNews.get(i).getTime()+"");
                    }
                    // No dialog appears when nothing is checked, and outside edit mode the tap
                    // does nothing.
                    if (delList.size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("提示");
                        builder.setMessage("确定要删除" + delList.size() + "条阅读历史吗?");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // If the user has signed out since opening the dialog, confirming
                                // sends nothing.
                                if (!TextUtils.isEmpty(SetData.getUserID())) {

                                    ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "Readhistory/put",
                                            new Object[]{"historyTimes",JsonMananger.beanToJson(delList)});
                                    sc.serverListener = new ServerControl.ServerListener() {
                                        @Override
                                        public void serverFinish(ServerResult sr) {
                                            // On success edit mode ends, the action bar hides and
                                            // the list reloads from page 1. On failure nothing on
                                            // screen changes.
                                            if (sr.isContinue) {
                                                NToast.shortToast(mContext, "删除成功");
                                                readHistoryListAdapter.flage = false;
                                                mLlControlCb.setVisibility(View.GONE);
                                                mPage = 1;
                                                getHistory();
                                                mTvDelCb.setText("删除");
                                                mTvDelCb.setTextColor(Color.parseColor("#676767"));
                                            }
                                        }
                                    };
                                    sc.startVolley();
                                }
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.show();
                    }

                }
                break;
            case R.id.tv_go_login:
                startActivity(LoginQuickActivity.class);
                break;
            case R.id.ll_no_emptyview:
                // Retries the page whose request failed.
                mPage = mFailedPage;
                // The error view hides before the retry. This path calls initGetData directly, so
                // it skips the login check in getHistory.
                mSrNoEmptyView.setVisibility(View.GONE);
                initGetData();
                break;
            case R.id.tv_no_net_work:
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
        }
    }

    @Override
    public void fClick(int id) {
        super.fClick(id);
        JZVideoPlayer.releaseAllVideos();
        switch (id) {
            // The right title button toggles edit mode on the adapter's shared flag, which the
            // request callback also reads.
            case R.id.tv_right:
                readHistoryListAdapter.flage = !readHistoryListAdapter.flage;
                if (readHistoryListAdapter.flage) {
                    mTitle.setRightText("取消");
                    mLlControlCb.setVisibility(View.VISIBLE);
                    // Entering edit mode unchecks every loaded item, so no earlier selection
                    // carries into a new delete.
                    for (int i = 0; i < listHistoryNews.size(); i++) {
                        listHistoryNews.get(i).isCheck = false;//更新数据选中状态
                    }

                    readHistoryListAdapter.notifyDataSetChanged();
                } else {
                    mTitle.setRightText("编辑");
                    mLlControlCb.setVisibility(View.GONE);
                    readHistoryListAdapter.notifyDataSetChanged();
                    mTvDelCb.setText("删除");
                    mTvDelCb.setTextColor(Color.parseColor("#676767"));
                }
                break;
        }
    }

    @Override
    public boolean OnClickCallBack(boolean isClick) {

        if (isClick) {
            int chose = 0;
            for (int i = 0; i < listHistoryNews.size(); i++) {
                if (listHistoryNews.get(i).isCheck) {
                    chose++;
                }
            }
            if (chose == 0) {
                mTvDelCb.setText("删除");
                mTvDelCb.setTextColor(Color.parseColor("#676767"));
            } else {
                mTvDelCb.setText("删除(" + chose + ")");
                mTvDelCb.setTextColor(getResources().getColor(R.color.tvRed));

            }
        }
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops bus events from reloading the list after the screen is destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
