/*
 * Shows the user's share-income list, loaded in pages of fromSize rows from the
 * "Highshare/forwardincome/" task endpoint. initData requests the page at offset from and appends
 * it to shareIncomeAll, which backs the adapter; it also fills in the totals and the blank-state
 * image. A scroll listener on scroll_view switches the title bar between transparent and red, and
 * at the exact bottom it advances from and calls initData again, with isLoadingMore allowing only
 * one such request at a time. Responses switch the screen between its loading, content, empty and
 * error views. A tapped row opens an article, video, image or web page chosen from its state,
 * tuijian and i_type fields.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.Constant;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.ShareHighIncomeBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.MyShareMoneyRecyclerAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.fragment.ListLoadFragment;
import com.telnono.quanmin.app.ui.widget.ArticleScrollview;
import com.telnono.quanmin.app.ui.widget.MyRecyclerView;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging is driven by the scroll listener in initEvent, not by onLoadMoreRequested, whose body is
 * empty.
 */
public class ShareIncomeActivity extends BaseActivity implements View.OnClickListener, Constant, MyShareMoneyRecyclerAdapter.ShareMoneyGo, BaseQuickAdapter.RequestLoadMoreListener {
    private RelativeLayout mRlTopTitle;

    /**
     * Offset of the page to request: 0 for the first page, then 10, 20 and so on. It is advanced
     * only by the scroll listener and is not reset by a retry.
     */
    private int from = 0;
    private int fromSize = 10;
    /**
     * Set just before a paging request and cleared at the start of every response, success or
     * failure.
     */
    private boolean isLoadingMore = false;
    private TextView mWhatCoin;
    private TextView mWhatArticle;
    private MyRecyclerView recyclerView;
    private MyShareMoneyRecyclerAdapter adapter;
    private ArticleScrollview scroll_view;
    private Button mBtShare;
    /**
     * Holds only the latest page; its size decides whether another page may exist.
     */
    private List<ShareHighIncomeBean.DataBean.ShareIncomeBean> shareIncome;
    /**
     * Accumulates every page. The adapter is built on this same list, so later addAll calls
     * followed by notifyDataSetChanged show the new rows.
     */
    private List<ShareHighIncomeBean.DataBean.ShareIncomeBean> shareIncomeAll = new ArrayList<>();
    private ScrollView mScrollBlank;
    private LinearLayoutManager manager;
    private ScrollView mSrNoEmptyView;
    private ListLoadFragment mLoadLayout;
    private ImageView mIvBlank;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_income);
        //修正灵敏度
        setSensitivity(0.2f);
        // The status bar starts red, matching the title bar set by setImmersiondefault below.
        ImmersionBar.with(this).statusBarView(R.id.task_top_view).statusBarDarkFont(false).statusBarColor(R.color.tvRedNoChange).init();
        initFindView();
        // Starts at the top so the first scroll events report y from 0.
        scroll_view.smoothScrollTo(0, 0);
        setImmersiondefault();
        // initEvent runs before initData, so the listener exists before any content appears.
        initEvent();
        initData();
    }

    //初始化数据
    private void initData() {
        // Sends the current offset and page size as "from" and "size".
        ServerControl sc = new ServerControl(1, TopAction.getTaskUrl() + "Highshare/forwardincome/", "from", from, "size", fromSize);
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                // Clearing the flag first means a failed page can be requested again by the next
                // scroll to the bottom.
                isLoadingMore = false;
                try {
                    if (sr.isContinue) {
                        // Any successful response hides the loading and error views and shows the
                        // content; the empty check below may hide it again.
                        mLoadLayout.setVisibility(View.GONE);
                        mSrNoEmptyView.setVisibility(View.GONE);
                        scroll_view.setVisibility(View.VISIBLE);
                        mBtShare.setVisibility(View.VISIBLE);
                        ShareHighIncomeBean shareHighIncomeBean = JSON.parseObject(sr.bodyData.toString(), ShareHighIncomeBean.class);
                        ShareHighIncomeBean.DataBean data = shareHighIncomeBean.getData();
                        if (data != null) {
                            mWhatCoin.setText(data.getCountTotal());
                            mWhatArticle.setText(data.getCountPiece());
                            shareIncome = data.getShareIncome();
                            if (shareIncome != null) {
                                // The page is appended, never replaced, so rows from all earlier
                                // pages stay in the list.
                                shareIncomeAll.addAll(shareIncome);
                            }
                            if (shareIncomeAll != null && shareIncomeAll.size() > 0) {
                                // The first non-empty response creates the adapter and switches
                                // the title to transparent; later responses only refresh the
                                // existing adapter.
                                if (adapter == null) {
                                    setImmersionVisibility();
                                    adapter = new MyShareMoneyRecyclerAdapter(R.layout.item_share_income, shareIncomeAll, mContext);
                                    recyclerView.setAdapter(adapter);
                                    adapter.setShareMoneyGo(ShareIncomeActivity.this);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                adapter.setOnLoadMoreListener(ShareIncomeActivity.this);
                                adapter.loadMoreComplete();
                                // A null or empty page ends load-more. The shorter-page test below
                                // also ends it, for example after a page of 7 when fromSize is 10.
                                if (shareIncome == null) {
                                    adapter.loadMoreEnd();
                                } else {
                                    if (shareIncome.size() == 0) {
                                        adapter.loadMoreEnd();
                                    }
                                }
                                // This test uses the latest page size: a page shorter than
                                // fromSize ends loading.
                                if (shareIncome != null && shareIncome.size() < fromSize) {
                                    adapter.loadMoreEnd();
                                }
                            }
                            // The blank-state image is loaded whenever data is present, even if
                            // rows exist, so it is ready if the list is empty.
                            Glide.with((Context) mContext).load(data.getBlankImageUrl()).into(mIvBlank);
                        }
                        // With no rows at all across every page, the empty view replaces the
                        // content and the title returns to red.
                        if (shareIncomeAll != null && shareIncomeAll.size() == 0) {
                            setImmersiondefault();
                            mScrollBlank.setVisibility(View.VISIBLE);
                            mSrNoEmptyView.setVisibility(View.GONE);
                            mLoadLayout.setVisibility(View.GONE);
                            scroll_view.setVisibility(View.GONE);
                            mBtShare.setVisibility(View.GONE);
                        }
                    } else {
                        // A response that is not isContinue shows the error view.
                        setImmersionGone();
                    }
                } catch (Exception e) {
                    // A parse or UI exception is reported to analytics and handled like a failed
                    // response.
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                    setImmersionGone();
                }
            }
        };
        sc.startVolley();
    }

    private void initFindView() {
        mRlTopTitle = findViewById(R.id.tl_top_title);
        recyclerView = findViewById(R.id.lv_task);
        scroll_view = findViewById(R.id.scroll_view);
        mWhatCoin = findViewById(R.id.what_coin);
        mWhatArticle = findViewById(R.id.what_article);
        mBtShare = findViewById(R.id.bt_share);
        mScrollBlank = findViewById(R.id.scroll_blank);
        mIvBlank = findViewById(R.id.iv_blank);
        findViewById(R.id.rl_title_left).setOnClickListener(this);
        findViewById(R.id.bt_blank).setOnClickListener(this);
        findViewById(R.id.tv_no_net_work).setOnClickListener(this);
        findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        mSrNoEmptyView = (ScrollView) findViewById(R.id.sr_no_emptyview);
        // The loading indicator is a fragment looked up by id; its visibility marks the loading
        // state.
        mLoadLayout = (ListLoadFragment) getSupportFragmentManager().findFragmentById(R.id.fra_list_load);
        mSrNoEmptyView.setOnClickListener(this);
        mBtShare.setOnClickListener(this);
        manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // Nested scrolling is turned off so the list scrolls with the outer scroll_view, whose
        // listener does the paging.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Initial state: loading visible, content and share button hidden until the first
        // response.
        scroll_view.setVisibility(View.GONE);
        mBtShare.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_left:
                finish();
                break;
            case R.id.bt_share:
                goShare();
                break;
            case R.id.bt_blank:
                goShare();
                break;
            case R.id.ll_no_emptyview:
                // Retrying from the error view shows loading again and requests the same offset,
                // since from is unchanged.
                mLoadLayout.setVisibility(View.VISIBLE);
                initData();
                break;
            case R.id.tv_no_net_work:
                // The no-network link opens the system wireless settings.
                startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                break;
        }
    }

    /**
     * Opens HomeActivity with extra "task" and posts "changeFra" and "changeHs" on the bus for its
     * subscribers; both share buttons use this.
     */
    public void goShare() {
        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.putExtra("task", "task");
        startActivity(intent);
        RxBus.getDefault().post("changeFra");
        RxBus.getDefault().post("changeHs");
    }

    @Override
    public void setShareMoneyGo(ShareHighIncomeBean.DataBean.ShareIncomeBean dataBean) {
        try {
            if (dataBean.getState().equals("1")) {
                if (dataBean.getTuijian().equals("11")) {
                    if (dataBean.getI_type().equals("7")) {
                        Intent adIntent = new Intent(this, HighShareWebViewActivity.class);
                        adIntent.putExtra("newsId", dataBean.getNews_id());
                        adIntent.putExtra("clickUrl", dataBean.getJump_url());
                        adIntent.putExtra("title", dataBean.getJump_title());
                        adIntent.putExtra("img", dataBean.getJump_src());
                        adIntent.putExtra("money", dataBean.getQuota());
                        mContext.startActivity(adIntent);
                    } else {
                        ArticleDetailActivity.startWebActivity(mContext, "" + dataBean.getQuota(), dataBean.getNews_id(), dataBean.getTuijian(), dataBean.getJump_url(), dataBean.getJump_src(), dataBean.getJump_title(), "" + dataBean.getI_type());
                    }
                } else {
                    switch (dataBean.getI_type()) {
                        case "1":
                            ArticleDetailActivity.startWebActivity(mContext, "" + dataBean.getQuota(), dataBean.getNews_id());
                            break;
                        case "2":
                            VideoPlayerActivity.startVideoActivity(mContext, "" + dataBean.getQuota(), dataBean.getNews_id());
                            break;
                        case "3":
                            ImagePagerActivity.startImagePagerActivity(mContext, "" + dataBean.getQuota(), dataBean.getNews_id());
                            break;
                    }
                }
            } else {
                NToast.shortToast(mContext, dataBean.getStateDescrip());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //从红色变为透明
    private void setImmersionVisibility() {
        // Used when the list is shown and the user is near the top, so the header shows through
        // the title bar.
        mRlTopTitle.setBackgroundColor(Color.parseColor("#00000000"));
        ImmersionBar.with(this).statusBarView(R.id.task_top_view).statusBarDarkFont(false).statusBarColor(R.color.transparent).init();
    }

    //从透明变为红色
    private void setImmersiondefault() {
        // The opposite of setImmersionVisibility; used when scrolled past the header, when the
        // screen is empty and when a request fails.
        mRlTopTitle.setBackgroundColor(Color.parseColor("#e53836"));
        ImmersionBar.with(this).statusBarDarkFont(false).statusBarColor(R.color.tvRedNoChange).init();
    }

    //获取数据失败时隐藏内容
    private void setImmersionGone() {
        // Error state: everything except the error view is hidden and the title is set back to
        // red.
        scroll_view.setVisibility(View.GONE);
        mBtShare.setVisibility(View.GONE);
        mScrollBlank.setVisibility(View.GONE);
        setImmersiondefault();
        mSrNoEmptyView.setVisibility(View.VISIBLE);
        mLoadLayout.setVisibility(View.GONE);
    }

    //监听滚动的距离
    private void initEvent() {
        scroll_view.setOnScrollChangeListener(new ArticleScrollview.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(ArticleScrollview scrollView, int x, int y, int oldx, int oldy) {
                try {
                    // Runs on every scroll event. For example y = 150 sets the red title, and y =
                    // 50 sets the transparent title.
                    if (y > 100) {
                        setImmersiondefault();
                    } else {
                        setImmersionVisibility();
                    }

                    // This fires only at the exact bottom: child height minus viewport height,
                    // e.g. 2400 - 1800 = 600. The next page is requested only if the last page was
                    // full and no request is pending.
                    if (y == (scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight())) {
                        // Each request moves from up by fromSize, for example 10 to 20, and sets
                        // isLoadingMore so repeated bottom events send no second request until a
                        // response arrives.
                        if (!isLoadingMore && shareIncome != null && shareIncome.size() >= fromSize) {
                            isLoadingMore = true;
                            from = from + fromSize;
                            initData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {

    }
}
