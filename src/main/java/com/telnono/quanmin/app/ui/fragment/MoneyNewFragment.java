/*
 * Shows a paged list of balance-log records of cash type 2 in a vertical RecyclerView, with an
 * empty-state text when no row has loaded. loadData resets the page counter, the row list and the
 * adapter, then calls initGetData, which posts cashType, page and pageSize to the balance-log
 * endpoint. The response callback appends the parsed rows, builds the adapter on the first
 * response and only refreshes it after that. Reaching the end of the list calls
 * onLoadMoreRequested, which advances page and requests again; the callback then completes, ends
 * or fails that load-more.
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

public class MoneyNewFragment extends LazyLoadFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    private View view;
    private RecyclerView mIncomeListView;
    /**
     * Rows gathered across all pages and handed to the adapter; only loadData clears it.
     */
    private List<MoneyDetailBean.DataBean> moneyList = new ArrayList<>();
    private LinearLayoutManager manager;
    private MyMoneyDetailAdapterRecycler myAdapterRecycler;
    private TextView mTvView;
    /**
     * Rows of the latest response alone, used to tell an empty page from a full one.
     */
    private List<MoneyDetailBean.DataBean> data;
    /**
     * One-based page sent with each request. It goes up before a load-more and back down when that
     * load-more fails.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Sent as cashType and also passed to the adapter constructor.
     */
    private int type = 2;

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
     * The type parameter hides the field of the same name; the callback captures the parameter for
     * the adapter constructor.
     */
    public void initGetData(final int type) {
        Map<String, Object> map = new HashMap<>();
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
                        // A null data field changes neither the list nor the adapter; it only
                        // marks a pending load-more as failed.
                        if (data != null) {
                            moneyList.addAll(data);
                            // The empty text depends on the total across pages, not on this page,
                            // so an empty page 3 keeps the rows of pages 1 and 2 on screen.
                            if (moneyList.size() > 0) {
                                mTvView.setVisibility(View.GONE);
                            } else {
                                mTvView.setVisibility(View.VISIBLE);
                            }
                            // Null right after loadData, so the first response after a reset
                            // builds and attaches a new adapter; every later page only notifies
                            // it.
                            if (myAdapterRecycler == null) {
                                myAdapterRecycler = new MyMoneyDetailAdapterRecycler(com.telnono.quanmin.app.R.layout.kh_money_detail_item, moneyList, type);
                                mIncomeListView.setAdapter(myAdapterRecycler);
                            } else {
                                myAdapterRecycler.notifyDataSetChanged();
                            }
                            myAdapterRecycler.setOnLoadMoreListener(MoneyNewFragment.this);
                            myAdapterRecycler.loadMoreComplete();
                            // An empty page stops further load-more. For example, with 23 records
                            // and pageSize 10, pages 1 to 3 bring 10, 10 and 3 rows, page 4 brings
                            // 0, and loadMoreEnd is called.
                            if (data.size() == 0) {
                                myAdapterRecycler.loadMoreEnd();
                            }
                        } else if (myAdapterRecycler != null) {
                            // Undoes the increment from onLoadMoreRequested so a retry asks for
                            // the same page: a failed page 2 sets page back to 1, and the next
                            // load-more asks for 2 again.
                            page -= 1;
                            myAdapterRecycler.loadMoreFail();
                        }
                    } else {
                        // A failed request leaves the rows as they are and only refreshes the
                        // empty text.
                        if (moneyList.size() > 0) {
                            mTvView.setVisibility(View.GONE);
                        } else {
                            mTvView.setVisibility(View.VISIBLE);
                        }
                        if (myAdapterRecycler != null) {
                            page -= 1;
                            myAdapterRecycler.loadMoreFail();
                        }
                    }
                } catch (Exception e) {
                    // Any exception from parsing or updating the views is printed and reported to
                    // analytics, then swallowed, so the list and page stay as they were before the
                    // call.
                    e.printStackTrace();
                    MobclickAgent.reportError(getContext(), e);
                }
            }
        };
        sc.startVolley();
    }

    @Override
    protected void loadData() {
        // Resets page, then the list. The old adapter is told about the now-empty list before it
        // is dropped, so stale rows disappear until the new response arrives.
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
        // The same page name goes to onPageEnd in onPause, so the start and end calls match.
        MobclickAgent.onPageStart("零钱");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("零钱");
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances before the request so that initGetData sends the next page number.
        page += 1;
        initGetData(type);
    }
}
