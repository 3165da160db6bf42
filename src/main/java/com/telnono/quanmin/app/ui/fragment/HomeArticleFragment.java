/*
 * Shows a paged list of news items for one mediaId, fetched from the content server.
 * LazyLoadFragment triggers loadData, which runs initData for the current page. Reaching the end
 * of the list calls onLoadMore, and tapping the no-data view restarts from page 1. The server
 * callback appends parsed TitleBean items to the adapter, clearing it first for page 1. Whenever a
 * page brings nothing or fails, the callback sets mPage to -1, which stops further paging and
 * makes resetRefresh show the end-of-list footer.
 */
package com.telnono.quanmin.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.NewsListAdapter;
import com.telnono.quanmin.app.ui.base.LazyLoadFragment;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.LoadMoreListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeArticleFragment extends LazyLoadFragment implements LoadMoreListView.OnLoadMoreListViewListener, View.OnClickListener {
    private ServerControl sc;
    /**
     * Page number sent with the next request, starting at 1. A value of -1 means no more data, and
     * onLoadMore advances only while the value is positive.
     */
    private int mPage = 1;
    /**
     * Replaced by each parsed page; the adapter, not this list, holds the accumulated items.
     */
    private List<TitleBean> listNews = new ArrayList<>();
    private LoadMoreListView mLvHp;
    private NewsListAdapter mAdapter;
    private JSONObject strNews;
    private View mNoDataView;
    /**
     * Read from the "mediaId" argument. Without arguments it stays null and is sent as is.
     */
    private String mediaId;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fra_hp, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mediaId = bundle.getString("mediaId");
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        mLvHp = (LoadMoreListView) view.findViewById(R.id.lv_hp);
        mNoDataView = view.findViewById(R.id.colect_nodata);
        mNoDataView.findViewById(R.id.comm_nodata_view).setOnClickListener(this);
        mLvHp.setOnLoadMoreListViewListener(this);// 加载更多设置监听
        // Starts empty; each successful page is appended to it in initData's callback.
        mAdapter = new NewsListAdapter(getActivity(), new ArrayList<TitleBean>(), "gone");
        mLvHp.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_nodata_view:   //重新加载
                // Resetting to 1 makes the callback clear the adapter, and it also revives paging
                // after mPage has become -1. The callback dismisses the dialog shown here.
                mPage = 1;
                LoadDialog.show(getActivity(), "正在加载");
                initData();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // For example, with mPage at 2 this requests page 3. At -1 nothing is requested and the
        // footer stays as resetRefresh left it.
        if (mPage > 0) {
            mPage++;
            initData();
        }
    }

    private void initData() {
        // 1: POST
        sc = new ServerControl(1, TopAction.getContentUrl() + "media/list/", new Object[]{"mediaId", mediaId, "page", mPage, "type", "1"});
        // Runs once the request finishes, whether it succeeded or not. Each path ends in
        // resetRefresh and in dismissing the load dialog.
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.isContinue) {
                    try {
                        // Only page 1 clears, so a reload replaces the list while later pages
                        // append to it.
                        if (mPage == 1) {
                            mAdapter.clear();
                        }
                        strNews = sr.bodyData.optJSONObject("data");
                        if (strNews != null) {
                            // An empty page sets mPage to -1 but leaves the no-data view as it
                            // was. A missing "newslist" array makes toString throw, which lands in
                            // the catch below.
                            listNews = JSON.parseArray(strNews.optJSONArray("newslist").toString(), TitleBean.class);
                            if (listNews != null && listNews.size() > 0) {
                                mAdapter.addAll(listNews);
                                mNoDataView.setVisibility(View.GONE);
                            } else {
                                mPage = -1;
                            }
                        } else {
                            mPage = -1;
                            if (mAdapter != null && mAdapter.getData().size() > 0) {
                                mNoDataView.setVisibility(View.GONE);
                            } else {
                                mNoDataView.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure also ends paging, so the footer switches to the
                        // no-more-data text.
                        mPage = -1;
                        e.printStackTrace();
                        MobclickAgent.reportError(getContext(),e);
                    }
                } else {
                    // On a failed request, the no-data view shows only if nothing has been loaded
                    // yet.
                    mPage = -1;
                    if (mAdapter != null && mAdapter.getData().size() > 0) {
                        mNoDataView.setVisibility(View.GONE);
                    } else {
                        mNoDataView.setVisibility(View.VISIBLE);
                    }
                }
                resetRefresh();
                LoadDialog.dismiss(getActivity());
            }
        };
        sc.startVolley();
    }

    /**
     * 控制加载更多和上啦刷新，更新数据后进行ui的渲染
     */
    public void resetRefresh() {
        //是mPage 小于0 没数据，否则设置可上啦刷新
        if (mPage < 0) {
            // Shown whenever the last callback set mPage to -1.
            mLvHp.noMoreData("没有更多内容了");
        } else {
            mLvHp.showLoadMore();//重置成可加载更多状态
        }
    }

    @Override
    protected void loadData() {
        // Called by LazyLoadFragment; it requests whatever page mPage currently holds, which is 1
        // for a new fragment.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("主页文章界面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("主页文章界面");
    }
}
