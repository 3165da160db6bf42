/*
 * Builds a discovery screen that either shows only a hot-news panel or loads a list of entries
 * from the server, depending on the app channel. onCreateView inflates the layout, looks up the
 * views, sets their starting visibility and, off channel "0", sends the request. The server
 * callback switches from the loading indicator to the list bound to the parsed items, or to a
 * retry view. Tapping the retry view requests again. The callback fills the data field, and the
 * item click listener reads it by position to route each tap by the item's id.
 */
package com.telnono.quanmin.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.FoundBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.activity.AdWebViewActivity;
import com.telnono.quanmin.app.ui.activity.ArticleDetailActivity;
import com.telnono.quanmin.app.ui.activity.LoginQuickActivity;
import com.telnono.quanmin.app.ui.activity.TaskNewActivity;
import com.telnono.quanmin.app.ui.activity.task.ShopActivity;
import com.telnono.quanmin.app.ui.activity.task.SignInActivity;
import com.telnono.quanmin.app.ui.adapter.MyFoundAdapter;
import com.telnono.quanmin.app.ui.base.BaseFragment;
import com.telnono.quanmin.app.ui.widget.LoadIngTextView;
import com.telnono.quanmin.app.ui.widget.NoDoubleItemClickListener;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so that the retry view and the network-settings link share one
 * onClick, which dispatches on the view ID.
 */
public class FoundFragment extends BaseFragment implements View.OnClickListener {

    private View                    view;
    private ListView                listView;                            // listview的布局视图
    private MyFoundAdapter          myfoundAdapter;                      // 自定义的listview适配器
    private RelativeLayout          mRlHotNews;                          // 热点新闻布局
    private LoadIngTextView         mTvLoad;                             // 加载
    /**
     * The server callback assigns this and the item click listener reads it by position, so it
     * must stay the same list the current adapter was built from.
     */
    private List<FoundBean.DataBean> data;                               // listView数据表
    private ScrollView              mSrNoEmptyView;                      // 没有数据时，提醒点击刷新

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so no container layout params apply here.
        // Every later findViewById runs against this root.
        view = View.inflate(getActivity(), R.layout.fragment_found_layout, null);

        // This must run before the visibility block below, because that block uses the view fields
        // this call assigns.
        initFindView();

        // On channel "0" no request is sent. The loading indicator is hidden and the list stays
        // hidden, so only the hot-news panel shows.
        if (SetData.getAppChannel().equals("0")) { // 渠道为"0"时只显示热点新闻
            mRlHotNews.setVisibility(View.VISIBLE); // 热点新闻
            listView.setVisibility(View.GONE);
            mTvLoad.setVisibility(View.GONE); // 加载中图片
        } else {
            listView.setVisibility(View.GONE); // Listview不可见
            mRlHotNews.setVisibility(View.GONE);
            mTvLoad.setVisibility(View.VISIBLE); // 显示加载中
        }

        // The request goes out only when the channel is not "0", since the hot-news path has no
        // list to fill.
        if (!SetData.getAppChannel().equals("0")) {
            initGetData();
        }

        // Registering the item listener before data arrives works because the list stays hidden
        // until the callback attaches an adapter.
        initEvent();

        return view;

    }

    /**
     * 初始化
     */
    private void initFindView() {
        listView = (ListView) view.findViewById(R.id.listview);
        mRlHotNews = (RelativeLayout) view.findViewById(R.id.hot_news);
        mSrNoEmptyView = (ScrollView) view.findViewById(R.id.sr_no_emptyview);
        mTvLoad = (LoadIngTextView) view.findViewById(R.id.tv_load);

        view.findViewById(R.id.ll_no_emptyview).setOnClickListener(this);// 点击获取数据
        view.findViewById(R.id.tv_no_net_work).setOnClickListener(this);// 前往网络设置界面
        // The ScrollView is registered too, but onClick acts only on the ll_no_emptyview and
        // tv_no_net_work IDs, so a tap on the ScrollView itself reaches the default branch.
        mSrNoEmptyView.setOnClickListener(this);

        mRlHotNews.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ArticleDetailActivity.startWebActivity(mContext, "30", "rand");// 点击热点新闻

            }
        });

        // The loading animation starts on every channel. On channel "0" it runs inside a view that
        // is hidden.
        mTvLoad.setBitmap(R.drawable.iv_load);
        mTvLoad.start();
    }

    /**
     * 获取网络数据
     */
    private void initGetData() {

        // The request is built from 1, the task base URL plus "Tasklist/find/", and an empty
        // parameter array. The result comes back only through serverListener, which must be set
        // before startVolley.
        ServerControl sc = new ServerControl(1, TopAction.getTaskUrl() + "Tasklist/find/", new Object[]{});
        sc.serverListener = new ServerControl.ServerListener() {

            @Override
            public void serverFinish(ServerResult sr) {
                // When isContinue is false the request gave no usable body, and the else branch
                // shows the retry view.
                if (sr.isContinue) {
                    try {
                        // The views switch before parsing. On a parse error the list keeps its
                        // previous adapter, or on the first load gives way to the retry view.
                        mSrNoEmptyView.setVisibility(View.GONE); // 隐藏无数据提示
                        listView.setVisibility(View.VISIBLE); // Listview可见
                        mTvLoad.setVisibility(View.GONE); // 不显示加载中
                        Gson gson = new Gson();
                        // The body is turned into a String with toString and then parsed by Gson
                        // into FoundBean.
                        FoundBean foundBean = gson.fromJson(sr.bodyData.toString(), FoundBean.class);
                        // A null bean or a null data list leaves whatever adapter was set before.
                        // On the first load the list is then visible with no adapter.
                        if (foundBean != null) {
                            data = foundBean.getData(); // 列表数据
                            if (data != null) { // 有数据时
                                // Each successful load builds a new adapter instead of updating
                                // the old one. The adapter and the click listener both use this
                                // same data reference.
                                myfoundAdapter = new MyFoundAdapter(mContext, data); // 绑定适配器
                                listView.setAdapter(myfoundAdapter);

                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(getContext(), e);
                        // The retry view appears only if no earlier load succeeded. If an adapter
                        // already exists, the old list stays visible.
                        if (listView.getAdapter() == null) {
                            listView.setVisibility(View.GONE);
                            mSrNoEmptyView.setVisibility(View.VISIBLE);
                            mTvLoad.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // When the request fails the list is hidden even if an earlier load had filled
                    // it, unlike the parse-error path.
                    listView.setVisibility(View.GONE);
                    mSrNoEmptyView.setVisibility(View.VISIBLE);
                    mTvLoad.setVisibility(View.GONE);
                }

            }
        };

        // This starts the asynchronous request. onCreateView returns before serverFinish runs.
        sc.startVolley();

    }

    /**
     * 设置发现中点击每个按钮的行为
     */
    private void initEvent() {
        listView.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void NoDoubleItemClickListener(AdapterView<?> parent, View view, int position, long id) {
                // Routing uses the item's string id. "2004" and any id not listed do nothing.
                // Example: id "2002" opens TaskNewActivity when the user ID is non-empty, and
                // LoginQuickActivity when it is empty.
                switch (data.get(position).getId()) {
                    case "2001": // 签到
                        // TextUtils.isEmpty is true for both null and "", so either value counts
                        // as no user and leads to the login screen.
                        if (!TextUtils.isEmpty(SetData.getUserID())) {
                            startActivity(SignInActivity.class); // 进入签到
                        } else {
                            startActivity(LoginQuickActivity.class);
                        }
                        break;
                    case "2002": // 任务
                        if (!TextUtils.isEmpty(SetData.getUserID())) {
                            startActivity(TaskNewActivity.class); // 进入任务界面
                        } else {
                            startActivity(LoginQuickActivity.class);
                        }
                        break;
                    case "2003": // 商城
                        if (!TextUtils.isEmpty(SetData.getUserID())) {
                            startActivity(ShopActivity.class); // 进入商城
                        } else {
                            startActivity(LoginQuickActivity.class);
                        }
                        break;
                    case "2004":

                        break;
                    case "2005":// 进入广告
                        String shareUrl = data.get(position).getInfo();
                        // An ad item with empty info is ignored completely, including the
                        // analytics event below.
                        if (!TextUtils.isEmpty(shareUrl)) {
                            Map<String, String> map = new HashMap<>();
                            map.put("statistic_data", "点击");
                            // A "found_ad" event with a single statistic_data entry is logged
                            // before the web page opens.
                            MobclickAgent.onEvent(mContext, "found_ad", map);
                            Intent intent = new Intent(mContext, AdWebViewActivity.class);
                            intent.putExtra("clickUrl", data.get(position).getInfo());
                            intent.putExtra("title", data.get(position).getName());
                            startActivity(intent);
                        }
                        break;
                }

            }
        });
    }

    @Override
    public void onClick(View arg0) {
        // The base class handles the click first, then this fragment handles it by view ID.
        super.onClick(arg0);
        switch (arg0.getId()) {
            case R.id.ll_no_emptyview:

                // Loading is shown and the retry view hidden before the new request, so the
                // callback's visibility switch starts from the loading state.
                mTvLoad.setVisibility(View.VISIBLE);
                mSrNoEmptyView.setVisibility(View.GONE);
                initGetData();

                break;
            case R.id.tv_no_net_work: // 网络

                // This opens the system wireless settings screen and leaves the fragment's views
                // as they are.
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));

                break;

            default:
                break;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // It is paired with onPageEnd in onPause under the same page name, so the tracked page
        // span matches the time the fragment is resumed.
        MobclickAgent.onPageStart("发现");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发现");
    }

}
