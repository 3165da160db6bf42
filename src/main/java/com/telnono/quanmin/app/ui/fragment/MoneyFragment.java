/*
 * Shows the user's cash records in a RecyclerView, fetched page by page from the member server
 * with a page size of 10. loadData, called by the lazy-load base, resets the page, the list and
 * the adapter, then calls initGetData. Its callback appends to moneyList, creates or refreshes the
 * adapter and rearms load-more. Load-more increments page and calls initGetData again. The
 * callback writes to views bound in onActivityCreated, so that method has to have run before the
 * first response arrives.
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
import com.telnono.quanmin.app.server.bean.CashBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.MyAdapterRecycler;
import com.telnono.quanmin.app.ui.base.LazyLoadFragment;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MoneyFragment extends LazyLoadFragment {

    private View view;
    /**
     * Backs the adapter, which is handed this list when created. Later pages are appended here and
     * shown through notifyDataSetChanged.
     */
    private List<CashBean.DataBean> moneyList = new ArrayList<>();

    private boolean flag;
    private String userID;
    private RecyclerView mIncomeListView;
    private TextView mTvView;
    private LinearLayoutManager manager;
    /**
     * 1-based page to request next. It is decremented after a failed load-more so that the retry
     * asks for the same page.
     */
    private int page = 1;
    private int pageSize = 10;
    private MyAdapterRecycler myAdapterRecycler;
    private List<CashBean.DataBean> data;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.kh_fra_income, null);
        flag = true;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userID = SetData.getUserID();
        mIncomeListView = (RecyclerView) view.findViewById(R.id.income_list_view);
        mTvView = (TextView) view.findViewById(R.id.tv_view);
        manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mIncomeListView.setLayoutManager(manager);
    }


    private void initGetData() {
        ServerControl sc = new ServerControl(1, TopAction.getMemberUrl() + "cash/get/", "page", page, "pageSize", pageSize);
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        sr.bodyData.toString();
                        CashBean cashBean = JSON.parseObject(sr.bodyData.toString(), CashBean.class);
                        data = cashBean.getData();
                        if (data != null) {
                            moneyList.addAll(data);
                            if (moneyList.size() > 0) {
                                mTvView.setVisibility(View.GONE);
                            } else {
                                mTvView.setVisibility(View.VISIBLE);
                            }
                            // The adapter is created on the first successful response after
                            // loadData and reused for later pages.
                            if (myAdapterRecycler == null) {
                                myAdapterRecycler = new MyAdapterRecycler(R.layout.kh_income_item, moneyList);
                                mIncomeListView.setAdapter(myAdapterRecycler);
                            } else {
                                myAdapterRecycler.notifyDataSetChanged();
                            }

                            // Set again on every success. Each request for more bumps page before
                            // fetching, so page 2 becomes 3.
                            myAdapterRecycler.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                @Override
                                public void onLoadMoreRequested() {
                                    page++;
                                    initGetData();
                                }
                            });
                            myAdapterRecycler.loadMoreComplete();

                            // An empty page ends load-more. A null data field skips this whole
                            // block and marks the pending load-more as failed instead.
                            if (data.size() == 0) {
                                myAdapterRecycler.loadMoreEnd();
                            }
                        } else if (myAdapterRecycler != null) {
                            // Undoes the increment from onLoadMoreRequested. If page 3 fails, page
                            // returns to 2 and the next load-more asks for 3 again. On the very
                            // first load the adapter is null, so page stays 1.
                            page--;
                            myAdapterRecycler.loadMoreFail();
                        }

                    } else {
                        // On the failure path the empty text shows only when nothing has been
                        // loaded yet.
                        if(moneyList.size()>0){
                            mTvView.setVisibility(View.GONE);

                        } else {
                            mTvView.setVisibility(View.VISIBLE);

                        }
                        if (myAdapterRecycler != null) {
                            page--;
                            myAdapterRecycler.loadMoreFail();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(MoneyFragment.this.getContext(), e);
                }
            }
        };

        sc.startVolley();

    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void loadData() {
        // Full reset: clearing moneyList and dropping the adapter makes the next response build a
        // fresh adapter instead of appending to the old rows. The notify before nulling lets the
        // old adapter show the cleared list in the meantime.
        page = 1;
        moneyList.clear();
        if (myAdapterRecycler != null) {
            myAdapterRecycler.notifyDataSetChanged();
        }
        myAdapterRecycler = null;
        initGetData();

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("零钱");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("零钱");
    }
}
