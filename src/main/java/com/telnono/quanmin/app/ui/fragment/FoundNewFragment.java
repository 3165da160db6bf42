/*
 * Shows a discovery screen with the same hot-news, list, loading and retry views and the same
 * channel "0" rule, but it requests "Findsec/list/" and binds a nested list of items. onCreateView
 * inflates the layout, looks up the views, applies the show/request logic and subscribes to String
 * events on RxBus. A "refreshFoundFragment" event runs the show/request logic again. The server
 * callback shows the list or the retry view. Any exception in the callback also ends on the retry
 * view. onDestroy releases the bus subscription.
 */
package com.telnono.quanmin.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.FoundNewBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.activity.ArticleDetailActivity;
import com.telnono.quanmin.app.ui.adapter.MyFoundListViewAdapter;
import com.telnono.quanmin.app.ui.base.BaseFragment;
import com.telnono.quanmin.app.ui.widget.LoadIngTextView;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.ToolsUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class FoundNewFragment extends BaseFragment implements View.OnClickListener {

    private ListView        listView;
    private View            view;
    private RelativeLayout  mRlHotNews;
    private ScrollView      mSrNoEmptyView;
    private LoadIngTextView mTvLoad;
    /**
     * The subscription is kept so that a recreated view can drop the old bus subscription and
     * onDestroy can release it.
     */
    private Subscription    subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_found_new_layout, null);
        initFindView();
        initIsShow();
        // onCreateView can run more than once for one fragment instance. Unsubscribing first keeps
        // only one listener active.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = RxBus.getDefault()
                .toObservable(String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        switch (s) {
                            case "refreshFoundFragment": // 刷新发现页
                                // The refresh resets the views and, off channel "0", requests
                                // again. It does not touch the retry view, which the callback sets
                                // afterwards.
                                initIsShow();
                                break;

                        }

                    }
                });

        return view;
    }

    //是否显示
    private void initIsShow() {
        // The channel is read again on each call, so a refresh event picks up a channel change and
        // switches between hot-news mode and list mode.
        if (SetData.getAppChannel().equals("0")) { // 渠道为"0"时只显示热点新闻
            mRlHotNews.setVisibility(View.VISIBLE); // 热点新闻
            listView.setVisibility(View.GONE);
            mTvLoad.setVisibility(View.GONE); // 加载中图片
        } else {
            listView.setVisibility(View.GONE); // Listview不可见
            mRlHotNews.setVisibility(View.GONE);
            mTvLoad.setVisibility(View.VISIBLE); // 显示加载中
        }

        if (!SetData.getAppChannel().equals("0")) {
            initGetData();
        }
    }

    //初始化
    private void initFindView() {
        listView = (ListView) view.findViewById(R.id.listview);
        mRlHotNews = (RelativeLayout) view.findViewById(R.id.hot_news);
        mSrNoEmptyView = (ScrollView) view.findViewById(R.id.sr_no_emptyview);
        mTvLoad = (LoadIngTextView) view.findViewById(R.id.tv_load);

        view.findViewById(R.id.ll_no_emptyview).setOnClickListener(this);// 点击获取数据
        view.findViewById(R.id.tv_no_net_work).setOnClickListener(this);// 前往网络设置界面
        mSrNoEmptyView.setOnClickListener(this);
        mRlHotNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticleDetailActivity.startWebActivity(mContext, "30", "rand");// 点击热点新闻
            }
        });
        mTvLoad.setBitmap(R.drawable.iv_load);
        mTvLoad.start();
    }

    //获取数据
    private void initGetData() {
        // This request uses the TASK_URL constant directly, unlike the getter call in
        // FoundFragment.
        ServerControl sc = new ServerControl(1, TopAction.TASK_URL + "Findsec/list/", new Object[]{});
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                // The try wraps the whole callback, so an exception anywhere in it, such as a null
                // parse result, ends on the retry view.
                try {
                    if (sr.isContinue) {
                        listView.setVisibility(View.VISIBLE); // Listview可见
                        mTvLoad.setVisibility(View.GONE); // 不显示加载中
                        mSrNoEmptyView.setVisibility(View.GONE);
                        FoundNewBean foundNewBean = JSON.parseObject(sr.bodyData.toString(), FoundNewBean.class);
                        // The whole nested list goes to MyFoundListViewAdapter as it is. No item
                        // click listener is set in this fragment.
                        List<List<FoundNewBean.DataBean>> data = foundNewBean.getData();
                        MyFoundListViewAdapter adapter = new MyFoundListViewAdapter(mContext, data);
                        listView.setAdapter(adapter);

                    } else {
                        mSrNoEmptyView.setVisibility(View.VISIBLE); // 没有数据时显示
                        mTvLoad.setVisibility(View.GONE); // 不显示加载中
                        listView.setVisibility(View.GONE); // Listview不可见
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(getContext(), e);
                    // Unlike FoundFragment, an error always hides the list, even if an earlier
                    // load had filled it.
                    mSrNoEmptyView.setVisibility(View.VISIBLE); // 没有数据时显示
                    mTvLoad.setVisibility(View.GONE); // 不显示加载中
                    listView.setVisibility(View.GONE); // Listview不可见
                }
            }
        };
        sc.startVolley();
    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        switch (arg0.getId()) {
            case R.id.ll_no_emptyview:
                // Loading is shown and the retry view hidden before the new request, so the
                // callback starts from the loading state.
                mTvLoad.setVisibility(View.VISIBLE);
                mSrNoEmptyView.setVisibility(View.GONE);
                initGetData();
                break;
            case R.id.tv_no_net_work: // 网络
                ToolsUtils.goSystemIntent(mContext);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This uses the same page name, "发现", as FoundFragment, so analytics counts both fragments
        // as the same page.
        MobclickAgent.onPageStart("发现");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发现");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops refresh events from reaching the views of a destroyed fragment.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
