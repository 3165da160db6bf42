/*
 * Shows the user's saved articles in a pull-to-refresh list, with paging and a batch-delete edit
 * mode. When SetData reports a user ID, the list comes from the server's syncCollect endpoint ten
 * items per page; otherwise it is read in full from the local CollectDao table, newest first.
 * listCollectNews holds the displayed beans and delCollects holds Collect records that the delete
 * handler reads at the same indexes to get each checked row's time. The title's right button
 * toggles edit mode through mAdapter.flage and the bottom bar mLlControlCb. Deletions go to the
 * server when logged in and then to the local table, after which the list is reloaded.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.db.Collect;
import com.telnono.quanmin.app.db.CollectDao;
import com.telnono.quanmin.app.db.DBManager;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.DelCollectHistory;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.ReadHistoryListAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.LvSwipeRefreshLayout;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MyCollectActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LvSwipeRefreshLayout.OnLoadListener, View.OnClickListener, ReadHistoryListAdapter.OnClickCallBack {

    private LvSwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mLvDetailCollect;
    private TextView mTvNoneCollect;
    private ScrollView mSrNoEmptyView;
    private TextView mTvNoNetWork;
    /**
     * Page number sent to the server; starts at 1, is reset to 1 on refresh, is incremented for
     * each load-more and is decremented again if that request fails.
     */
    private int mPage = 1;
    private ReadHistoryListAdapter mAdapter;
    private View mListViewFooter;//加载更多布局
    private List<TitleBean> listNews;//新闻数据
    /**
     * Beans shown by the adapter; the delete handler assumes index i here describes the same item
     * as index i in delCollects.
     */
    private List<TitleBean> listCollectNews = new ArrayList<>();
    private ServerControl sc;
    /**
     * True while a load-more is in progress, which makes initGetData request the next page and
     * append it; false means a first load or pull-down refresh that replaces the list.
     */
    private boolean isRefresh;
    /**
     * Records from the latest server page, after those without a bean are dropped, or from the
     * local query.
     */
    private List<Collect> collects;

    private LinearLayout mLlControlCb;
    private ImageView mIvSelect;
    private TextView mTvSelCb;
    private TextView mTvDelCb;
    /**
     * Collect records kept alongside listCollectNews; read during delete for each checked item's
     * time.
     */
    private List<Collect> delCollects = new ArrayList<>();
    /**
     * Select-all state, mirrored by the drawable on mIvSelect.
     */
    private boolean isSelect;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        setSensitivity(0.3f);
        setTitle("收藏");
        initView();
        // Shows the spinner before the first load; each load path turns it off when done.
        mSwipeRefreshLayout.setRefreshing(true);
        getDbAttention();
    }

    /**
     * Picks the source by login state: a non-empty user ID sends the request for the current page,
     * while an empty one reads the local table synchronously and builds a new adapter each time.
     */
    private void getDbAttention() {
        if (!TextUtils.isEmpty(SetData.getUserID())) {
            initGetData();
        } else {
            listCollectNews = new ArrayList<>();
            CollectDao collectDao = DBManager.getInstance(mContext).getDaoSession().getCollectDao();
            // Rows whose UserId equals the current user ID value, newest Time first.
            collects = collectDao.queryBuilder().where(CollectDao.Properties.UserId.eq(SetData.getUserID())).orderDesc(CollectDao.Properties.Time).list();
            if (collects != null && collects.size() > 0) {
                mTitle.setRightText("编辑");
                delCollects.addAll(collects);
                mTvNoneCollect.setVisibility(View.GONE);
                mTitle.setRightTvVisible(View.VISIBLE);
                for (int i = 0; i < collects.size(); i++) {
                    listCollectNews.add(collects.get(i).getBean());
                }
                mAdapter = new ReadHistoryListAdapter(mContext, listCollectNews, "gone");
                // A new adapter takes its edit mode from the bottom bar's visibility, so reloading
                // while editing keeps the checkboxes shown.
                mAdapter.flage = mLlControlCb.getVisibility() == View.VISIBLE;
                mLvDetailCollect.setAdapter(mAdapter);
                mAdapter.setOnClickCallBack(this);

                // Local rows load all at once, so the footer shows the end-of-list text and its
                // progress bar is hidden.
                mSwipeRefreshLayout.getmTvLoad().setText("暂无更多内容");
                mSwipeRefreshLayout.getmPbLoad().setVisibility(View.GONE);
            } else if (collects != null) {
                if (mTvNoneCollect.getVisibility() == View.GONE) {
                    mTvNoneCollect.setVisibility(View.VISIBLE);
                }
                mAdapter = new ReadHistoryListAdapter(mContext, new ArrayList<TitleBean>(), "gone");
                mLvDetailCollect.setAdapter(mAdapter);
                mSwipeRefreshLayout.getmTvLoad().setVisibility(View.GONE);
                mTitle.setRightTvVisible(View.GONE);
            }
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 初始化数据
     */
    private void initGetData() {
        // isRefresh set by onLoad means fetch the next page; otherwise start over from page 1 and,
        // if editing, reset the delete button because the checked items are about to be replaced.
        if (isRefresh) {
            mPage++;
        } else {
            mPage = 1;
            if (mAdapter != null && mAdapter.flage) {
                mTvDelCb.setText("删除");
                mTvDelCb.setTextColor(Color.parseColor("#676767"));
            }
        }
        // Posts articles as an empty string, the page number and a page size of 10.
        sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "Collect/syncCollect", new Object[]{"articles", "", "page", mPage, "pageSize", 10});
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                listNews = new ArrayList<>();
                mSwipeRefreshLayout.setRefreshing(false);
                if (sr.isContinue) {
                    try {
                        JSONArray jsonArray = sr.bodyData.optJSONArray("data");
                        // Response items carry their article under a model key; renaming it to
                        // bean in the JSON text lets fastjson fill Collect's bean property.
                        String replaceStr = jsonArray.toString().replace("model", "bean");
                        collects = JSON.parseArray(replaceStr, Collect.class);
                        if (collects != null) {
                            // Items without a bean are dropped from both lists together, so
                            // listNews and collects stay index-aligned.
                            List<Collect> beanCollects = new ArrayList<>();
                            for (int i = 0; i < collects.size(); i++) {
                                if (collects.get(i).getBean() != null) {
                                    listNews.add(collects.get(i).getBean());
                                    beanCollects.add(collects.get(i));
                                }
                            }
                            collects = beanCollects;
                            // First load or refresh: this page replaces both the display list and
                            // the delete list.
                            if (!isRefresh) {
                                listCollectNews.clear();
                                listCollectNews.addAll(0, listNews);
                                delCollects.clear();
                                delCollects.addAll(0, collects);
                                mSwipeRefreshLayout.setRefreshing(false);
                            } else {
                                // Load-more: a non-empty page is appended to both lists; an empty
                                // page attaches the footer and calls setLoad(true) on the layout.
                                if (listNews.size() > 0) {
                                    listCollectNews.addAll(listNews);
                                    delCollects.addAll(collects);
                                } else {
                                    mLvDetailCollect.addFooterView(mListViewFooter);
                                    mSwipeRefreshLayout.setLoad(true);
                                }
                                mSwipeRefreshLayout.setLoading(false);
                            }
                            // Right button reads 取消 while editing and 编辑 otherwise, and is hidden
                            // when the list is empty.
                            if (listCollectNews.size() > 0) {
                                if (mAdapter != null && mAdapter.flage) {
                                    mTitle.setRightText("取消");
                                } else {
                                    mTitle.setRightText("编辑");
                                }
                                mTvNoneCollect.setVisibility(View.GONE);
                                mTitle.setRightTvVisible(View.VISIBLE);
                            } else {
                                mTvNoneCollect.setVisibility(View.VISIBLE);
                                mTitle.setRightTvVisible(View.GONE);
                            }

                            // The adapter is created once over listCollectNews; later loads change
                            // that same list and only call notifyDataSetChanged.
                            if (mAdapter == null) {
                                mAdapter = new ReadHistoryListAdapter(mContext, listCollectNews, "gone");
                                mLvDetailCollect.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                            if (mAdapter.getCount() == 0) {
                                mLvDetailCollect.removeFooterView(mListViewFooter);
                            }
                            mAdapter.setOnClickCallBack(MyCollectActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext, e);
                    }
                } else {
                    // On failure the error view is shown, and a failed load-more undoes its page
                    // increment, e.g. page 2 goes to 3, the request fails, and it returns to 2 so
                    // the retry asks for page 3 again.
                    mSrNoEmptyView.setVisibility(View.VISIBLE);
                    if (isRefresh) {
                        mPage--;
                        mSwipeRefreshLayout.setLoading(false);
                    }
                }
            }
        };
        sc.startVolley();
    }


    @Override
    public void initView() {
        mSrNoEmptyView = findViewById(R.id.sr_no_emptyview);
        findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        mTvNoNetWork = findViewById(R.id.tv_no_net_work);
        mLvDetailCollect = findViewById(R.id.lv_detail_collect);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mTvNoneCollect = findViewById(R.id.tv_none_collect);

        mLlControlCb = findViewById(R.id.ll_control_cb);
        mIvSelect = findViewById(R.id.iv_select);
        mTvSelCb = findViewById(R.id.tv_sel_cb);
        mTvDelCb = findViewById(R.id.tv_del_cb);
        mTvDelCb.setOnClickListener(this);
        mTvSelCb.setOnClickListener(this);
        mIvSelect.setOnClickListener(this);
        mSrNoEmptyView.setOnClickListener(this);
        mTvNoNetWork.setOnClickListener(this);
        // Footer inflated once; it is attached only when a load-more returns no items and is
        // removed on refresh.
        mListViewFooter = LayoutInflater.from(mContext).inflate(R.layout.listview_footer1, null, false);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.tvRed));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnLoadListener(this);
    }

    /**
     * 下拉刷新 更新数据
     */
    @Override
    public void onRefresh() {
        // Posted to the layout's queue: resets paging to page 1 in replace mode, clears the
        // layout's load state and the footer, then reloads.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mPage = 1;
                isRefresh = false;
                mSwipeRefreshLayout.setLoad(false);
                mLvDetailCollect.removeFooterView(mListViewFooter);
                // If the edit bar is open, the adapter stays in edit mode across the reload.
                if (mLlControlCb.getVisibility() == View.VISIBLE) {
                    mAdapter.flage = true;
                    mAdapter.notifyDataSetChanged();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                getDbAttention();
            }
        });
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoad() {
        // After a 200 ms delay, marks the request as load-more and fetches the next page;
        // logged-out users get no fetch, as the local table is already shown in full.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    isRefresh = true;
                    if (mLlControlCb.getVisibility() == View.VISIBLE) {
                        mAdapter.flage = true;
                        mAdapter.notifyDataSetChanged();
                    }
                    getDbAttention();
                }
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any click first stops playing videos.
        JZVideoPlayer.releaseAllVideos();
        switch (v.getId()) {
            case R.id.iv_select:
            case R.id.tv_sel_cb:
                // Select-all flips the icon and isSelect; item checks only change while in edit
                // mode.
                if (isSelect) {
                    mIvSelect.setBackgroundResource(R.drawable.iv_unselect);
                    if (mAdapter.flage) {
                        for (int i = 0; i < listCollectNews.size(); i++) {
                            listCollectNews.get(i).isCheck = false;
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    isSelect = false;
                } else {
                    mIvSelect.setBackgroundResource(R.drawable.iv_selected);
                    if (mAdapter.flage) {
                        for (int i = 0; i < listCollectNews.size(); i++) {
                            listCollectNews.get(i).isCheck = true;
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    isSelect = true;
                }
                break;
            case R.id.tv_del_cb:
                // Pairs each checked bean with the time from delCollects at the same index; those
                // times become the ids sent to the server.
                final List<DelCollectHistory> delList = new ArrayList<>();
                if (mAdapter.flage) {
                    for (int i = 0; i < listCollectNews.size(); i++) {
                        if (listCollectNews.get(i).isCheck) {
                            delList.add(new DelCollectHistory(listCollectNews.get(i), delCollects.get(i).getTime()));
                        }
                    }
                    // With nothing checked, no dialog appears and nothing changes.
                    if (delList.size() > 0) {
                        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
                        localBuilder.setTitle("提示");
                        localBuilder.setMessage("确定要删除" + delList.size() + "条收藏吗?");
                        localBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                                // Logged-in deletes go through the server first; logged-out
                                // deletes remove local rows keyed by news_id and reload at once.
                                if (!TextUtils.isEmpty(SetData.getUserID())) {
                                    initDeleteCollect(delList);
                                } else {
                                    CollectDao collectDao = DBManager.getInstance(mContext).getDaoSession().getCollectDao();
                                    for (int i = 0; i < delList.size(); i++) {
                                        collectDao.deleteByKey(delList.get(i).getBean().getNews_id());
                                    }
                                    NToast.shortToast(mContext, "删除成功");
                                    getDbAttention();
                                }
                                // Both paths leave edit mode and reset select-all and the delete
                                // button right away, before any server reply.
                                mAdapter.flage = false;
                                mLlControlCb.setVisibility(View.GONE);
                                isRefresh = false;
                                mTvDelCb.setText("删除");
                                mTvDelCb.setTextColor(Color.parseColor("#676767"));
                                mIvSelect.setBackgroundResource(R.drawable.iv_unselect);
                                isSelect = false;
                            }
                        });
                        localBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                            }
                        });
                        localBuilder.show();
                    }
                }
                break;
            // Tapping the error view hides it and retries the load.
            case R.id.ll_no_emptyview:
                mSrNoEmptyView.setVisibility(View.GONE);
                getDbAttention();
                break;
            case R.id.tv_no_net_work:
                // Opens the system wireless settings screen.
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
        }
    }

    @Override
    public void fClick(int id) {
        super.fClick(id);
        JZVideoPlayer.releaseAllVideos();
        switch (id) {
            case R.id.tv_right:
                // Toggles edit mode; entering clears every check so the count starts at zero, and
                // leaving resets the delete label.
                mAdapter.flage = !mAdapter.flage;
                if (mAdapter.flage) {
                    mTitle.setRightText("取消");
                    mLlControlCb.setVisibility(View.VISIBLE);
                    for (int i = 0; i < listCollectNews.size(); i++) {
                        listCollectNews.get(i).isCheck = false;
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    mTitle.setRightText("编辑");
                    mLlControlCb.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                    mTvDelCb.setText("删除");
                    mTvDelCb.setTextColor(Color.parseColor("#676767"));
                }
                break;
        }
    }

    @Override
    public boolean OnClickCallBack(boolean isClick) {
        // Recounts checked items on each adapter callback, e.g. 3 checked gives 删除(3) in red,
        // while 0 gives plain 删除 in grey; the method returns false in every case.
        if (isClick) {
            int chose = 0;
            for (int i = 0; i < listCollectNews.size(); i++) {
                if (listCollectNews.get(i).isCheck) {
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

    /**
     * 批量删除收藏
     */
    private void initDeleteCollect(final List<DelCollectHistory> delList) {
        // Gathers the time of each selected item into the collectIds list.
        List<String> time = new ArrayList<>();
        for (int i = 0; i < delList.size(); i++) {
            time.add(delList.get(i).getTime());
        }
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "Collect/put", new Object[]{"collectIds", time});

        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                // A failed request returns without touching the local table or the list.
                if (!sr.isContinue) {
                    return;
                }
                try {
                    // On success the same rows are removed locally by news_id, then the list
                    // reloads from page 1, since isRefresh was cleared when the dialog closed.
                    CollectDao collectDao = DBManager.getInstance(mContext).getDaoSession().getCollectDao();
                    for (int i = 0; i < delList.size(); i++) {
                        collectDao.deleteByKey(delList.get(i).getBean().getNews_id());
                    }
                    NToast.shortToast(mContext, "删除成功");
                    getDbAttention();
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }
}
