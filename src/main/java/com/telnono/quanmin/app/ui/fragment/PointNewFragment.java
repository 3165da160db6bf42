/*
 * Shows a paged list of balance-log records of cash type 1 in a vertical RecyclerView, with an
 * empty-state text when no row has loaded. loadData resets page, the row list and the adapter,
 * then initGetData posts cashType, page and pageSize to the balance-log endpoint. Its callback
 * appends rows, creates or refreshes the adapter, and completes or ends the pending load-more.
 * Both failure paths go through failLoadMore, which rolls the page back. onLoadMoreRequested
 * advances page and requests again.
 */
package com.telnono.quanmin.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.MoneyDetailBean;
import com.telnono.quanmin.app.server.net.control.ServerControlNew;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.MyMoneyDetailAdapterRecycler;
import com.telnono.quanmin.app.ui.base.LazyLoadFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointNewFragment extends LazyLoadFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    private View view;
    private RecyclerView mIncomeListView;
    private LinearLayoutManager manager;
    private MyMoneyDetailAdapterRecycler myAdapterRecycler;
    private TextView mTvView;
    private List<MoneyDetailBean.DataBean> data;
    /**
     * One-based page sent with each request; incremented on load-more and rolled back by
     * failLoadMore.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Sent as cashType and passed to the adapter constructor.
     */
    private int type = 1;
    private List<MoneyDetailBean.DataBean> moneyList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.kh_fra_income, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mIncomeListView = (RecyclerView) view.findViewById(R.id.income_list_view);
        mTvView = (TextView) view.findViewById(R.id.tv_view);
        manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mIncomeListView.setLayoutManager(manager);
    }

    /**
     * The type parameter hides the field and is captured by the callback for the adapter
     * constructor.
     */
    public void initGetData(final int type) {
        final Map<String, Object> map = new HashMap<>();
        map.put("cashType", type);
        map.put("page", page);
        map.put("pageSize", pageSize);
        ServerControlNew sc = new ServerControlNew(1, TopAction.getMemberUrl() + "api/account/balanceLog/", map);
        sc.serverListener = new ServerControlNew.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        MoneyDetailBean moneyDetailBean = JSON.parseObject(sr.bodyData.toString(), MoneyDetailBean.class);
                        data = moneyDetailBean.getData();
                        if (data != null) {
                            moneyList.addAll(data);
                            // The empty text depends on rows gathered across all pages, so an
                            // empty later page keeps earlier rows visible.
                            if (moneyList.size() > 0) {
                                mTvView.setVisibility(View.GONE);
                            } else {
                                mTvView.setVisibility(View.VISIBLE);
                            }
                            // Null right after loadData, so the first response after a reset
                            // builds and attaches a new adapter; later pages only notify it.
                            if (myAdapterRecycler == null) {
                                myAdapterRecycler = new MyMoneyDetailAdapterRecycler(R.layout.kh_money_detail_item, moneyList, type);
                                mIncomeListView.setAdapter(myAdapterRecycler);
                            } else {
                                myAdapterRecycler.notifyDataSetChanged();
                            }
                            myAdapterRecycler.setOnLoadMoreListener(PointNewFragment.this);
                            myAdapterRecycler.loadMoreComplete();
                            // An empty page stops load-more; for example, 12 records give pages of
                            // 10 and 2, and page 3 returns 0 rows and ends.
                            if (data.size() == 0) {
                                myAdapterRecycler.loadMoreEnd();
                            }
                        } else {
                            // A response without a data list counts as a failure here, not as an
                            // empty page.
                            failLoadMore();
                        }

                    } else {
                        failLoadMore();
                        if (moneyList.size() > 0) {
                            mTvView.setVisibility(View.GONE);
                        } else {
                            mTvView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    // Parsing or view errors are printed and reported to analytics, then
                    // swallowed.
                    e.printStackTrace();
                    MobclickAgent.reportError(getContext(), e);
                }
            }
        };
        sc.startVolley();
    }

    @Override
    protected void loadData() {
        // Resets page and list, and tells the old adapter about the empty list before dropping it,
        // so stale rows vanish until the new response arrives.
        page = 1;
        moneyList.clear();
        if (myAdapterRecycler != null) {
            myAdapterRecycler.notifyDataSetChanged();
        }
        myAdapterRecycler = null;
        initGetData(type);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("金币");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("金币");
    }

    /**
     * Rolls back only when an adapter exists. Right after a reset there is none and page is still
     * 1, so there is nothing to undo, and page stays 1. Once the adapter exists, a failed page 3
     * goes back to 2, and the next load-more asks for 3 again.
     */
    private void failLoadMore() {
        if (myAdapterRecycler != null) {
            page -= 1;
            myAdapterRecycler.loadMoreFail();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances before the request so that initGetData sends the next page number.
        page += 1;
        initGetData(type);
    }
}
