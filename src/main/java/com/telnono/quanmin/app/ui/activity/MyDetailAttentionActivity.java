/*
 * Lists the items the user follows, page by page from the server when a user ID is stored, or from
 * the local Attention table otherwise. getDbAttention picks the source. initGetData posts the page
 * request, and its callback merges each page into listAttention, which backs the adapter.
 * Pull-to-refresh (onRefresh) resets mPage to 1 and isRefresh to false, while load-more (onLoad)
 * sets isRefresh to true so initGetData advances the page and appends. A failed request shows the
 * no-network view, whose retry area calls initGetData again.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.db.Attention;
import com.telnono.quanmin.app.db.AttentionDao;
import com.telnono.quanmin.app.db.DBManager;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.MyAttentionAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.LvSwipeRefreshLayout;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Acts as its own pull-to-refresh, load-more and click listener; initView registers all three.
 */
public class MyDetailAttentionActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, LvSwipeRefreshLayout.OnLoadListener, View.OnClickListener {


    private ListView mLvDetailAttention;
    private LvSwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mTvNoneAttention;
    private ScrollView mSrNoEmptyView;
    private View mListViewFooter;

    /**
     * Holds the most recently parsed page, or the local rows' placeholder; each server response
     * replaces it with a new list.
     */
    private List<Attention> listNews ;
    /**
     * Page sent to the server, starting at 1. Load-more raises it and a failed load-more lowers it
     * again.
     */
    private int mPage = 1;
    /**
     * Accumulated server results; the adapter built in the callback keeps this same list, so it is
     * mutated in place rather than replaced.
     */
    private List<Attention> listAttention = new ArrayList<>();
    private ServerControl sc;
    private MyAttentionAdapter mAdapter;
    /**
     * True only while a load-more is in progress. It defaults to false, so the first fetch asks
     * for page 1 and replaces the list.
     */
    private boolean isRefresh;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_detail_attention);
        setTitle("关注");
        initView();
        // Must run after initView, because both branches of getDbAttention touch the views it
        // looks up.
        getDbAttention();
    }

    private void getDbAttention() {


        // A stored user ID selects server paging; otherwise rows come from the database in a
        // single query.
        if(!TextUtils.isEmpty(SetData.getUserID())){
            initGetData();
        } else {
            listNews = new ArrayList<>();
            AttentionDao attentionDao = DBManager.getInstance(mContext).getDaoSession().getAttentionDao();
            // Reads the rows for the stored user ID, newest first by Time, with no paging.
            List<Attention> attentions = attentionDao.queryBuilder()
                    .where(AttentionDao.Properties.UserId.eq(SetData.getUserID()))
                    .orderDesc(AttentionDao.Properties.Time).list();

            if (attentions != null && attentions.size() > 0) {
                mTvNoneAttention.setVisibility(View.GONE);
                mAdapter = new MyAttentionAdapter(mContext, attentions);
                mLvDetailAttention.setAdapter(mAdapter);
            } else if (attentions.size() == 0) {
                mTvNoneAttention.setVisibility(View.VISIBLE);
                // An empty adapter is still set, so the list has an adapter even when nothing is
                // stored.
                mAdapter = new MyAttentionAdapter(mContext,  new ArrayList<Attention>());
                mLvDetailAttention.setAdapter(mAdapter);
                mSwipeRefreshLayout.getmTvLoad().setVisibility(View.GONE);
            }

            // The local query returns everything at once, so the refresh spinner is stopped and
            // the load footer shows its end text without a progress bar.
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.getmTvLoad().setText("暂无更多内容");
            mSwipeRefreshLayout.getmPbLoad().setVisibility(View.GONE);
        }

    }

    private void initGetData() {
        // Load-more asks for the next page, anything else for the first. Example: after two
        // load-mores mPage is 3; the next pull-to-refresh sets it back to 1.
        if (isRefresh) {
            mPage++;
        } else {
            mPage = 1;
        }


        // Requests 10 items of page mPage.
        sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "Follow/getList/",
                "page", mPage, "pageSize", 10);


        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                // Reset for every response, so a failed parse leaves listNews empty rather than
                // holding the previous page.
                listNews = new ArrayList<>();
                mSwipeRefreshLayout.setRefreshing(false);

                if (sr.isContinue) {
                    try {

                        // Expects a "data" array in the body. If it is absent, toString on the
                        // null result throws and the catch below reports the error.
                        JSONArray jsonArray = sr.bodyData.optJSONArray("data");
                        listNews = JSON.parseArray(jsonArray.toString(), Attention.class);

                        if (listNews != null) {

                            // A first-page result replaces everything: clear, then insert the new
                            // page at the front.
                            if (!isRefresh) {
                                listAttention.clear();
                                listAttention.addAll(0, listNews);
                                mSwipeRefreshLayout.setRefreshing(false);

                            } else {
                                // An empty page during load-more means no further data, so the end
                                // footer is added and setLoad(true) is set; onRefresh undoes both.
                                if (listNews.size() > 0) {
                                    listAttention.addAll(listNews);

                                } else {
                                    mLvDetailAttention.addFooterView(mListViewFooter);
                                    mSwipeRefreshLayout.setLoad(true);
                                }
                                mSwipeRefreshLayout.setLoading(false);
                            }

                            // The "none" text follows the accumulated list, not just the latest
                            // page.
                            if (listAttention.size() > 0) {
                                mTvNoneAttention.setVisibility(View.GONE);
                            } else {
                                mTvNoneAttention.setVisibility(View.VISIBLE);
                            }

                            // The adapter is created once around listAttention; after that only a
                            // change notification is needed.
                            if (mAdapter == null) {
                                mAdapter = new MyAttentionAdapter(mContext, listAttention);
                                mLvDetailAttention.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }



                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext, e);

                    }

                }else {
                    // Undoes the increment so the same page is requested again. Example: loading
                    // page 3 fails, mPage drops to 2, and the next load-more asks for 3 again.
                    if (isRefresh) {
                        mPage--;
                        mSwipeRefreshLayout.setLoading(false);
                    }
                    mSrNoEmptyView.setVisibility(View.VISIBLE);
                }

            }
        };
        sc.startVolley();
    }

    @Override
    public void initView() {

        mLvDetailAttention =  (ListView) findViewById(R.id.lv_detail_attention);
        mSwipeRefreshLayout = (LvSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mTvNoneAttention = (TextView) findViewById(R.id.tv_none_attention);
        mSrNoEmptyView = (ScrollView) findViewById(R.id.sr_no_emptyview);


        findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        findViewById(R.id.tv_no_net_work).setOnClickListener(this);
        mSrNoEmptyView.setOnClickListener(this);

        // Inflated once and reused, so the same view can be added when paging ends and removed on
        // refresh.
        mListViewFooter = LayoutInflater.from(mContext).inflate(R.layout.listview_footer1, null, false);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.tvRed));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnLoadListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            // Retries with the current isRefresh value. After a failed load-more it is still true,
            // so initGetData raises mPage back to the page that failed.
            case R.id.ll_no_emptyview :
                mSrNoEmptyView.setVisibility(View.GONE);
                initGetData();
                break;
            case R.id.tv_no_net_work:
                // Opens the system wireless settings screen.
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
        }
    }

    @Override
    public void onRefresh() {

        // Runs on the layout's message queue, so the state reset and reload happen after the
        // gesture callback returns.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mPage = 1;
                isRefresh = false;
                mSwipeRefreshLayout.setLoad(false);
                // Drops the end footer and clears the setLoad flag, so paging can continue after a
                // refresh.
                mLvDetailAttention.removeFooterView(mListViewFooter);
                getDbAttention();
            }
        });
    }

    @Override
    public void onLoad() {
        // Waits 200 ms, then marks the fetch as load-more so getDbAttention appends the next page.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefresh = true;
                getDbAttention();
            }
        }, 200);
    }
}
