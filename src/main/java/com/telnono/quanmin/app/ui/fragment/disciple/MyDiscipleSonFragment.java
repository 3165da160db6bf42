/*
 * Shows a paged list of second-level disciples together with today's, yesterday's and accumulated
 * tribute totals. The lazy-load hook loadData selects the daily view and calls initData, which
 * posts a paged request. Its callback appends each page to discipleAll, creates the list adapter
 * once, and re-registers a load-more listener that advances the offset and calls initData again.
 * The callback also fills the totals and the highlighted news line, and switches between four
 * layouts: loading animation, content, no-disciple placeholder and error/retry view. Clicking a
 * total tab changes the metric the adapter shows and recolors the headers.
 */
package com.telnono.quanmin.app.ui.fragment.disciple;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.Constant;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.MyDiscipleSonBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.activity.task.TributeRulesActivity;
import com.telnono.quanmin.app.ui.adapter.MyDiscipleSonRecyclerAdapter;
import com.telnono.quanmin.app.ui.base.LazyLoadFragment;
import com.telnono.quanmin.app.ui.base.MyApplication;
import com.telnono.quanmin.app.ui.widget.LoadIngTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click handler for the three total tabs, the tribute news line and both
 * error-view controls, and dispatches them by view id in onClick.
 */
public class MyDiscipleSonFragment extends LazyLoadFragment implements Constant, View.OnClickListener {

    private LinearLayoutManager manager;
    private TextView disciple_son_number;
    private TextView tv_today_money;
    private TextView tv_yesterday_money;
    private TextView tv_all_money;
    private TextView tv_task_view;
    private View view;
    private List<MyDiscipleSonBean.DataBean.DiscipleBean> disciple;
    private RecyclerView listView;
    private LinearLayout mLlDailyPay;
    private LinearLayout mLlYesterDayPay;
    private LinearLayout mLlTotolPay;
    private TextView mTvDailyPay;
    private TextView mTvYesterDayPay;
    private TextView mTvTotolPay;
    private MyDiscipleSonRecyclerAdapter myDiscipleSonRecyclerAdapter;
    /**
     * The three FLAG values 1, 2 and 3 match the cases in modifyTvColor. FLAG_judge holds the
     * current choice and is handed to the adapter when it is created or updated.
     */
    int FLAG_dailyPay = 1;
    int FLAG_yesterdayPay = 2;
    int FLAG_totolPay = 3;
    int FLAG_judge = 1;
    private CoordinatorLayout mCoordinator;
    private ScrollView mSrNoEmptyView;
    private LoadIngTextView mLoadTv;
    private MyDiscipleSonBean.DataBean.TributeBean tribute;
    private LinearLayout mLlNoDisciple;
    /**
     * from is the paging offset and fromSize the page size. For example, the first request asks
     * for items 0 to 14 and the next for items starting at 15.
     */
    private int from=0;
    private int fromSize=15;
    /**
     * Accumulates every page received and is the same list instance the adapter is built with.
     */
    private List<MyDiscipleSonBean.DataBean.DiscipleBean> discipleAll=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stores the inflated root in the view field, which initFindView reads, so the inflate
        // must come before that call.
        view = View.inflate(getActivity(), R.layout.fragment_my_disciple_son, null);


        initFindView();

        return view;
    }

    /**
     * Binds all widgets, wires the click targets and starts the loading animation. The content
     * area stays hidden until a response arrives.
     */
    private void initFindView() {
        listView = view.findViewById(R.id.listview);
        manager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(manager);

        disciple_son_number = view.findViewById(R.id.disciple_son_number);
        tv_today_money = view.findViewById(R.id.tv_today_money);
        tv_yesterday_money = view.findViewById(R.id.tv_yesterday_money);
        tv_all_money = view.findViewById(R.id.tv_all_money);
        tv_task_view = view.findViewById(R.id.tv_task_view);
        mSrNoEmptyView = (ScrollView) view.findViewById(R.id.sr_no_emptyview);
        mLoadTv = (LoadIngTextView) view.findViewById(R.id.tv_load);
        view.findViewById(R.id.tv_no_net_work).setOnClickListener(this);
        view.findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        mLlDailyPay = view.findViewById(R.id.ll_dailyPay);
        mLlYesterDayPay = view.findViewById(R.id.ll_yesterdayPay);
        mLlTotolPay = view.findViewById(R.id.ll_totolPay);
        mTvDailyPay = view.findViewById(R.id.tv_dailyPay);
        mTvYesterDayPay = view.findViewById(R.id.tv_yesterdayPay);
        mTvTotolPay = view.findViewById(R.id.tv_totolPay);
        mCoordinator = view.findViewById(R.id.coordinator);
        mLlNoDisciple = (LinearLayout) view.findViewById(R.id.ll_no_disciple);
        // Hidden so that only the loading animation shows before the first response.
        mCoordinator.setVisibility(View.GONE);

        mSrNoEmptyView.setOnClickListener(this);
        tv_task_view.setOnClickListener(this);
        mLlDailyPay.setOnClickListener(this);
        mLlYesterDayPay.setOnClickListener(this);
        mLlTotolPay.setOnClickListener(this);

        mLoadTv.setBitmap(R.drawable.iv_load);
        mLoadTv.start();
        mLoadTv.setVisibility(View.VISIBLE);

    }

    private void initData() {
        // Sends a POST whose parameters are given as alternating keys and values: tid, then the
        // current from offset and fromSize.
        ServerControl sc = new ServerControl(Request.Method.POST,
                TopAction.getTaskUrl()+"Apprenticeup/Disciple/",new Object[]{"tid",
                "15","from",from,"size",fromSize});

        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr)  {
                try {
                    // When isContinue is false the request failed, and the else branch shows the
                    // retry view instead of content.
                    if (sr.isContinue) {
                        mCoordinator.setVisibility(View.VISIBLE);
                        mSrNoEmptyView.setVisibility(View.GONE);
                        mLoadTv.setVisibility(View.GONE);

                        MyDiscipleSonBean myDiscipleSonBean = JSON.parseObject(sr.bodyData.toString(), MyDiscipleSonBean.class);
                        if (myDiscipleSonBean != null) {
                            MyDiscipleSonBean.DataBean data = myDiscipleSonBean.getData();
                            if (data != null) {
                                disciple = data.getDisciple();


                                if (disciple != null) {
                                    // Appends rather than replaces, so each page extends the list
                                    // the adapter already displays.
                                    discipleAll.addAll(disciple);
                                    // The adapter is built only on the first non-null page. Later
                                    // pages just pass the current FLAG_judge through setFlat.
                                    if (myDiscipleSonRecyclerAdapter == null) {
                                        myDiscipleSonRecyclerAdapter = new MyDiscipleSonRecyclerAdapter(R.layout.item_my_disciple_son, discipleAll, getContext(), FLAG_judge);

                                        listView.setAdapter(myDiscipleSonRecyclerAdapter);
                                    } else {
                                        myDiscipleSonRecyclerAdapter.setFlat(FLAG_judge);
                                    }
                                    // Set again after every page. Each load-more request adds
                                    // fromSize to from (0, then 15, then 30) and fetches the next
                                    // page with initData.
                                    myDiscipleSonRecyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                        @Override
                                        public void onLoadMoreRequested() {
                                            // request the next page
                                            from= from+fromSize;
                                            initData();
                                        }
                                    });
                                    // Clears the adapter's pending load-more state for this page.
                                    // An empty page then marks the list as finished, so scrolling
                                    // triggers no further requests.
                                    myDiscipleSonRecyclerAdapter.loadMoreComplete();
                                    if (disciple.size() == 0) {
                                        myDiscipleSonRecyclerAdapter.loadMoreEnd();
                                    }

                                } else {
                                    // A missing list also ends paging, but only once an adapter
                                    // exists to receive the call.
                                    if (myDiscipleSonRecyclerAdapter != null) {

                                        myDiscipleSonRecyclerAdapter.loadMoreEnd();
                                    }
                                }
                                String discipleTotal = data.getDiscipleTotal();

                                // Places the server-supplied total inside the heading text. The
                                // value is shown as received, not counted locally.
                                disciple_son_number.setText("我的徒孙（" + discipleTotal + "）");


                                tribute = data.getTribute();

                                // Concatenating with an empty string turns each tribute value into
                                // text whatever its type.
                                tv_today_money.setText("" + tribute.getTributeToday());
                                tv_yesterday_money.setText("" + tribute.getTributeYesterday());
                                tv_all_money.setText("" + tribute.getTributeAccumulative());

                                // highlight the red part of the tribute news
                                SpannableStringBuilder spannable = new SpannableStringBuilder(tribute.getTributeNews());
                                // indexOf finds the first occurrence of the red fragment inside
                                // the news text. For example, with news "abc red def" and fragment
                                // "red", start is 4 and the span covers 4 to 7. The exclusive
                                // flags keep text inserted at either edge uncolored. When the
                                // fragment is absent, the plain text is shown instead.
                                int startIndex = tribute.getTributeNews().indexOf(tribute.getTributeRedNews());
                                if (startIndex != -1) {
                                    spannable.setSpan(new ForegroundColorSpan(Color.RED), startIndex, startIndex + tribute.getTributeRedNews().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tv_task_view.setText(spannable);

                                } else {
                                    tv_task_view.setText(tribute.getTributeNews());
                                }
                            }

                        }
                            // Decided from the accumulated list, not the latest page. A final
                            // empty page therefore still leaves content visible if earlier pages
                            // had items.
                            if (discipleAll.size() > 0) {
                                mCoordinator.setVisibility(View.VISIBLE);
                                mLlNoDisciple.setVisibility(View.GONE);
                            } else {
                                mCoordinator.setVisibility(View.GONE);
                                mLlNoDisciple.setVisibility(View.VISIBLE);
                            }


                    } else {
                        // Failure layout: content and placeholder hidden, the retry view shown and
                        // the loader stopped from showing.
                        mCoordinator.setVisibility(View.GONE);
                        mLlNoDisciple.setVisibility(View.GONE);
                        mSrNoEmptyView.setVisibility(View.VISIBLE);
                        mLoadTv.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                // Any exception while parsing or filling the views is reported to analytics and
                // produces the same retry layout as a failed request.
                e.printStackTrace();
                MobclickAgent.reportError(getContext(), e);
                mCoordinator.setVisibility(View.GONE);
                mLlNoDisciple.setVisibility(View.GONE);
                mSrNoEmptyView.setVisibility(View.VISIBLE);
                mLoadTv.setVisibility(View.GONE);
            }
            }
        };
        sc.startVolley();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Hook called by LazyLoadFragment. It resets the selection to the daily metric and issues the
     * first request at the current offset.
     */
    @Override
    protected void loadData() {
        FLAG_judge = FLAG_dailyPay;
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_dailyPay:
                // FLAG_judge and the adapter change only once the adapter exists, while the header
                // colors change on every click.
                if (myDiscipleSonRecyclerAdapter != null) {
                    FLAG_judge = FLAG_dailyPay;
                    myDiscipleSonRecyclerAdapter.setFlat(FLAG_dailyPay);
                }
                modifyTvColor(FLAG_dailyPay);
                break;
            case R.id.ll_yesterdayPay:
                if (myDiscipleSonRecyclerAdapter != null) {
                    FLAG_judge = FLAG_yesterdayPay;
                    myDiscipleSonRecyclerAdapter.setFlat(FLAG_yesterdayPay);
                }
                modifyTvColor(FLAG_yesterdayPay);
                break;
            case R.id.ll_totolPay:
                if (myDiscipleSonRecyclerAdapter != null) {
                    FLAG_judge = FLAG_totolPay;
                    myDiscipleSonRecyclerAdapter.setFlat(FLAG_totolPay);
                }
                modifyTvColor(FLAG_totolPay);
                break;
            // tribute comes from the latest response that reached the tribute block. Its link and
            // title are passed as the "url" and "title" extras of the rules screen.
            case R.id.tv_task_view: {
                Intent intent = new Intent(MyApplication.mApplication, TributeRulesActivity.class);
                intent.putExtra("url", tribute.getTributeUrl());
                intent.putExtra("title", tribute.getTributeTitle());
                startActivity(intent);
            }
            break;
            // Retry from the error view: resets the selection and colors to the daily metric and
            // requests again at the current offset.
            case R.id.ll_no_emptyview:
                FLAG_judge = FLAG_dailyPay;
                modifyTvColor(FLAG_dailyPay);
                initData();
                break;

            case R.id.tv_no_net_work:
                // Opens the system wireless settings screen so the user can restore connectivity
                // before retrying.
                Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Marks the selected metric by giving its label and its value the disciple_tv_color and
     * turning the other two pairs white. A flag outside 1 to 3 leaves all colors unchanged.
     */
    public void modifyTvColor(int flag) {
        switch (flag) {
            case 1:
                mTvDailyPay.setTextColor(getResources().getColor(R.color.disciple_tv_color));
                mTvYesterDayPay.setTextColor(Color.WHITE);
                mTvTotolPay.setTextColor(Color.WHITE);
                tv_today_money.setTextColor(getResources().getColor(R.color.disciple_tv_color));
                tv_yesterday_money.setTextColor(Color.WHITE);
                tv_all_money.setTextColor(Color.WHITE);
                break;
            case 2:
                mTvDailyPay.setTextColor(Color.WHITE);
                mTvYesterDayPay.setTextColor(getResources().getColor(R.color.disciple_tv_color));
                mTvTotolPay.setTextColor(Color.WHITE);
                tv_today_money.setTextColor(Color.WHITE);
                tv_yesterday_money.setTextColor(getResources().getColor(R.color.disciple_tv_color));
                tv_all_money.setTextColor(Color.WHITE);
                break;
            case 3:
                mTvDailyPay.setTextColor(Color.WHITE);
                mTvYesterDayPay.setTextColor(Color.WHITE);
                mTvTotolPay.setTextColor(getResources().getColor(R.color.disciple_tv_color));
                tv_today_money.setTextColor(Color.WHITE);
                tv_yesterday_money.setTextColor(Color.WHITE);
                tv_all_money.setTextColor(getResources().getColor(R.color.disciple_tv_color));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics library records the time this page is
        // visible, using the same page name string in both calls.
        MobclickAgent.onPageStart("我的徒孙");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的徒孙");
    }
}
