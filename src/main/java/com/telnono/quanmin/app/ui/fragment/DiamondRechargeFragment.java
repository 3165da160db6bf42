/*
 * Lists the user's diamond recharge records (cashType 5), fetched from the balanceLog endpoint ten
 * at a time. LazyLoadFragment calls loadData, which resets the page and the shared moneyList
 * before asking for page one. The adapter's load-more callback raises page and requests the next
 * one. Each reply appends to moneyList, and any failure goes through onPageFailed so the same page
 * can be requested again.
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

/***
 * 钻石充值的frament
 *
 */

public class DiamondRechargeFragment extends LazyLoadFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView mIncomeListView;
    private MyMoneyDetailAdapterRecycler myAdapterRecycler;
    private LinearLayoutManager manager;
    private View view;
    /**
     * Collects every page received since the last loadData; the adapter is built on this list, so
     * appending to it and notifying shows the new rows.
     */
    private List<MoneyDetailBean.DataBean> moneyList = new ArrayList<>();
    private List<MoneyDetailBean.DataBean> data;
    /**
     * Counted from 1; onLoadMoreRequested raises it and onPageFailed lowers it.
     */
    private int page=1;
    private int pageSize=10;
    /**
     * Sent as cashType and given to the adapter.
     */
    private int type=5;
    private TextView mTvView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflated here; views inside it are looked up in onActivityCreated, before any data
        // arrives.
        view = View.inflate(getActivity(), R.layout.kh_fra_income, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mIncomeListView = (RecyclerView) view.findViewById(R.id.income_list_view);
        mTvView = (TextView) view.findViewById(R.id.tv_view);

        manager = new LinearLayoutManager(getActivity(),  LinearLayoutManager.VERTICAL, false);//垂直布局
        mIncomeListView.setLayoutManager(manager);
    }

    //获取钻石充值明细数据
    public void initGetData(final int type) {
        // These parameters choose the record type and which ten records to return.
        Map<String, Object> map = new HashMap<>();
        map.put("cashType", type);//明细类型
        map.put("page",page);
        map.put("pageSize",pageSize);
        ServerControlNew sc = new ServerControlNew(1, TopAction.getMemberUrl() + "api/account/balanceLog/", map);
        sc.serverListener = new ServerControlNew.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        MoneyDetailBean moneyDetailBean = JSON.parseObject(sr.bodyData.toString(), MoneyDetailBean.class);

                        data = moneyDetailBean.getData();
                        if (data != null) {
                            // New records are added to those already loaded rather than replacing
                            // them.
                            moneyList.addAll(data);
                            if (moneyList.size() > 0) {
                                mTvView.setVisibility(View.GONE);
                            } else {
                                mTvView.setVisibility(View.VISIBLE);
                            }
                            // Null only for the first reply after loadData.
                            if (myAdapterRecycler == null) {//判断adapter是否实例化
                                myAdapterRecycler = new MyMoneyDetailAdapterRecycler(R.layout.kh_money_detail_item, moneyList,type);//实例化
                                mIncomeListView.setAdapter(myAdapterRecycler);
                            } else {
                                myAdapterRecycler.notifyDataSetChanged();//刷新数据
                            }
                            // Load-more is set up again after each reply, and loadMoreComplete
                            // lets the adapter ask for the next page.
                            myAdapterRecycler.setOnLoadMoreListener(DiamondRechargeFragment.this);//加载更多
                            myAdapterRecycler.loadMoreComplete();//完成本次数据加载
                            // Only an empty page ends loading. Example: 10, then 4, then 0
                            // records; load-more stops only after the third reply.
                            if (data.size() ==0){
                                myAdapterRecycler.loadMoreEnd();//没有更多数据
                            }
                        }
                    } else {
                        // On a failed reply, the empty-state text is shown only when nothing has
                        // been loaded yet.
                        if (moneyList.size() > 0) {
                            mTvView.setVisibility(View.GONE);
                        } else {
                            mTvView.setVisibility(View.VISIBLE);
                        }
                        onPageFailed();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(getContext(), e);
                    // Parse errors go through the same rollback as a failed reply.
                    onPageFailed();
                }


            }
        };
        sc.startVolley();
    }

    /**
     * page never drops below 1. Example: page 3 fails, page becomes 2, and the next load-more asks
     * for 3 again. On a failed first load page stays at 1, and loadMoreFail is skipped because no
     * adapter exists yet.
     */
    private void onPageFailed() {
        if (page > 1) {
            page--;
        }
        if (myAdapterRecycler != null) {
            myAdapterRecycler.loadMoreFail();
        }
    }

    //默认加载数据
    @Override
    protected void loadData() {
        // notifyDataSetChanged runs on the old adapter before it is dropped, so it shows the
        // cleared list until the new one is built.
        page=1;
        moneyList.clear();
        if (myAdapterRecycler != null) {
            myAdapterRecycler.notifyDataSetChanged();
        }
        myAdapterRecycler=null;
        initGetData(type);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This name and the one in onPause mark the start and end of the same page for
        // MobclickAgent.
        MobclickAgent.onPageStart("零钱");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("零钱");
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request so that initGetData asks for the next page.
        page++;
        //加载更多请求网络数据
        initGetData(type);
    }

}
