/*
 * Shows a paged list of coin records in a vertical RecyclerView, reloading from page 1 each time
 * the fragment becomes visible to the user. setUserVisibleHint clears the row list, drops the
 * adapter, bumps a generation counter and calls initGetData. initGetData posts page and pageSize
 * to the coin endpoint, and its callback appends rows, builds or refreshes the adapter, and
 * installs a load-more listener that advances page and requests again. The generation counter lets
 * responses sent before the latest reset discard themselves, so a late response cannot append to
 * the freshly cleared list.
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
import com.telnono.quanmin.app.server.bean.CoinBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.PointRecyclerAdapter;
import com.telnono.quanmin.app.ui.base.BaseFragment;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PointFragment extends BaseFragment {
    private View view;
    private RecyclerView mIncomeListView;
    /**
     * Rows gathered across pages and given to the adapter; the visibility reset is the only code
     * that clears it.
     */
    private List<CoinBean.DataBean> pointList = new ArrayList<>();
    private LinearLayoutManager manager;
    private PointRecyclerAdapter incomeAdapter;
    private String userID;
    private TextView mTvView;
    private List<CoinBean.DataBean> data;

    /**
     * One-based page sent with each request; it goes up on load-more and back down when that
     * load-more fails.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Generation of the current reset. Only setUserVisibleHint changes it, so load-more requests
     * share the generation of the reset that started them.
     */
    private int requestGen = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.kh_fra_income, null);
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
        ServerControl sc = new ServerControl(1, TopAction.getMemberUrl() + "coin/get/", new Object[]{"page", page, "pageSize", pageSize});
        // Captured at send time and compared when the response arrives.
        final int gen = requestGen;
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                // For example, a request sent with generation 0 is still in flight when the user
                // leaves the page and comes back; requestGen becomes 1, and the old response sees
                // 0 ≠ 1 and returns without touching the list.
                if (gen != requestGen) {
                    return;
                }
                try {
                    if (sr.isContinue) {
                        CoinBean coinBean = JSON.parseObject(sr.bodyData.toString(), CoinBean.class);
                         // A missing list is treated as an empty page, so it reaches loadMoreEnd
                         // below instead of failing on data.size().
                         data = coinBean.getData();
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        if (data != null) {
                            pointList.addAll(data);
                            if (pointList.size() > 0) {
                                mTvView.setVisibility(View.GONE);
                            } else {
                                mTvView.setVisibility(View.VISIBLE);
                            }
                            // Null right after a reset, so the first response builds and attaches
                            // a new adapter; later pages only notify it.
                            if (incomeAdapter == null) {
                                incomeAdapter = new PointRecyclerAdapter(R.layout.kh_income_item, pointList);
                                mIncomeListView.setAdapter(incomeAdapter);
                            } else {
                                incomeAdapter.notifyDataSetChanged();
                            }
                        }
                        // Each successful response replaces the listener with a new anonymous one;
                        // it increments page before calling initGetData, so page 1 is followed by
                        // a request for page 2.
                        incomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                            @Override
                            public void onLoadMoreRequested() {
                                page += 1;
                                initGetData();
                            }
                        });
                        incomeAdapter.loadMoreComplete();
                        // An empty page stops further load-more; for example, 15 records give
                        // pages of 10 and 5, and page 3 returns 0 rows and ends.
                        if (data.size() == 0) {
                            incomeAdapter.loadMoreEnd();
                        }
                    } else {
                        // A failed request leaves the rows as they are; the empty text is
                        // updated and a pending load-more is marked as failed.
                        if (incomeAdapter != null) {
                            // Undoes the load-more increment so the retry asks again for the page
                            // that failed, for example back from 3 to 2.
                            page -= 1;
                            incomeAdapter.loadMoreFail();
                        }
                        if (pointList.size() > 0) {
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
       // Called as the page becomes visible to the user. Each time, page, list and adapter are
       // reset before the new request is sent.
       if(isVisibleToUser){
           page = 1;
           pointList.clear();
           if (incomeAdapter != null) {
               incomeAdapter.notifyDataSetChanged();
           }
           incomeAdapter = null;
           // Must come before initGetData so the new request captures the new generation and all
           // older ones are ignored.
           requestGen++;
           initGetData();
       }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The same page name goes to onPageEnd in onPause, so the start and end calls match.
        MobclickAgent.onPageStart("金币");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("金币");
    }
}
