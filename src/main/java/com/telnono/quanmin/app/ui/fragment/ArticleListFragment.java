/*
 * Shows one news channel as a paged list with ads mixed in, chosen by the channel type and name
 * passed in as fragment arguments. onCreateView starts the ad requests, builds the list with one
 * of three adapters and subscribes to RxBus events; the LazyLoadFragment hook loadData makes the
 * first fetch. getNewsData picks a URL and parameters for refresh, first-load or load-more mode,
 * and its callback parses TitleBean items, marks read ones, merges ads through putNewsAd and feeds
 * the adapter. mPage carries paging state, with -1 meaning no more data, and resetRefresh turns
 * that into the list footer. Ad callbacks fill adList and bdList asynchronously, and the delete
 * callbacks and city picker change the shown data.
 */
package com.telnono.quanmin.app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.db.BrowsingHistory;
import com.telnono.quanmin.app.db.CityLocation;
import com.telnono.quanmin.app.db.DBManager;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.others.rxbus.TabRefreshEvent;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.server.bean.WeathersBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.ImgAdapter;
import com.telnono.quanmin.app.ui.adapter.NewsListAdapter;
import com.telnono.quanmin.app.ui.adapter.VideoAdapter;
import com.telnono.quanmin.app.ui.base.LazyLoadFragment;
import com.telnono.quanmin.app.ui.widget.LoadMoreListView;
import com.telnono.quanmin.app.ui.widget.MySwipeRefreshLayout;
import com.telnono.quanmin.app.ui.widget.TipView;
import com.telnono.quanmin.app.ui.widget.city.CityPicker;
import com.telnono.quanmin.app.ui.widget.city.adapter.OnPickListener;
import com.telnono.quanmin.app.utils.AdConstant;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.MapsApiUtils;
import com.telnono.quanmin.app.utils.NetWorkUtils;
import com.telnono.quanmin.app.utils.NumberUtil;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 用于网络请求,显示网络数据
 * 上下拉刷新
 */
public class ArticleListFragment extends LazyLoadFragment implements LoadMoreListView.OnLoadMoreListViewListener, View.OnClickListener,
        NewsListAdapter.OnDeleteCallBack, ImgAdapter.OnDeleteImgCallBack, VideoAdapter.OnDeleteVideoCallBack, NativeAD.NativeAdListener {

    /**
     * Channel type used by every switch in this class to pick the adapter, the request URL, the
     * parameters and the ad slot; keeps "1" only when the fragment has no arguments.
     */
    private String mTagType = "1";  //频道ID
    private LoadMoreListView mLoadMoreListView;
    private NewsListAdapter mAdapter;
    private VideoAdapter mAdapter1;
    private ImgAdapter mAdapter2;
    private MySwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Items parsed from the most recent response; replaced on each successful parse, even when
     * empty.
     */
    private List<TitleBean> listNews = new ArrayList<>();
    /**
     * Last "data" array read from a response; the failure branch shows the empty view only while
     * this is null.
     */
    private JSONArray strNews;              //json串
    /**
     * Copy of the last non-empty page, also passed on as readList; the addtime of its last element
     * is the cursor onLoadMore sends as the next "time".
     */
    private List<TitleBean> lisRefreshNews = new ArrayList<>();
    /**
     * "time" value for refresh requests; set to loadTime by a first load and to the current time
     * by each default-channel refresh, and also compared against the clock by the "refreshTime"
     * bus event.
     */
    private String refreshTime;
    /**
     * Page counter: 1 for a fresh load, raised by onLoadMore, and -1 once the end is reached,
     * which blocks further load-more and makes resetRefresh show the no-more footer.
     */
    private int mPage;
    private String mTagName = "推荐";        //频道名称
    private Subscription subscription;
    private Subscription tabSubscription;
    /**
     * Child fragment used as a loading overlay; visible from creation until a response or retry
     * hides it.
     */
    private ListLoadFragment mLoadLayout;
    /**
     * Request object shared by getNewsData and OnDeleteCallBack; each call overwrites it before
     * starting a new request.
     */
    private ServerControl sc;
    private TipView mTipView;
    /**
     * Top ads, recreated empty by each getTopAd call and filled when its response arrives, then
     * put at the head of page-one lists by putNewsAd.
     */
    private List<TitleBean> titleAd;  //置顶广告集合
    private List<TitleBean> titleBeanLikeAd;//网抓推荐集合
    private List<TitleBean> titleBeanAd;
    private ScrollView mSrNoEmptyView;
    private List<BrowsingHistory> browsingHistories;
    private List<TitleBean> readList;
    /**
     * "time" cursor for list requests: the current time for first loads, or the last item's
     * addtime for load-more.
     */
    private String loadTime;
    private TextView mTvTemperature, mTvWeatherType, mTvTemperChanger, mTvChangeCity, mTvWeatherWind, mTvWeathersSries;//天气视图
    /**
     * Native ads from onADLoaded; putNewsAd spaces them through the list with i_type "4".
     */
    private List<NativeADDataRef> adList;
    /**
     * Copies of getNewsData's flags, kept because putNewsAd also runs from onADLoaded, where no
     * flags are passed in.
     */
    private boolean adRefresh, adFirst;
    /**
     * Baidu native responses from getNewsAd, inserted by putNewsAd with i_type "5".
     */
    private List<NativeResponse> bdList;
    /**
     * Offset paging used only by channel "1001": size is the page length and from is the offset,
     * reset to 0 on first load and refresh.
     */
    private int size = 10;
    private int from = 0;
    /**
     * Handler for delayed tip hiding and locating, bound to the looper of the thread that creates
     * the fragment.
     */
    Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Resets paging before the first load so the response is handled as page one.
        mPage = 1;
        View v = inflater.inflate(R.layout.home_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments override the defaults of mTagType and mTagName.
            mTagType = bundle.getString("channelType");
            mTagName = bundle.getString("channelName");
        }
        // Ad requests start before the views exist; ad lists may arrive before or after the first
        // news page, and putNewsAd skips any that are still null.
        getNewsAd();//加载信息流广告
        initView(v);
        initRxBus();
        // Loading overlay stays up until a news response, or an empty early return that calls
        // resetRefresh, hides it.
        mLoadLayout.setVisibility(View.VISIBLE);
        return v;
    }

    private void initRxBus() {
        // Tab-reselect refresh; the subscription is kept so onDestroy can unsubscribe.
        tabSubscription = RxBus.getDefault().toObservable(TabRefreshEvent.class).subscribe(new Action1<TabRefreshEvent>() {
            @Override
            public void call(TabRefreshEvent tabRefreshEvent) {
                // Only the fragment whose channel matches the event and whose tab is "article"
                // reacts, so sibling channel fragments ignore it.
                if (tabRefreshEvent.getChannelCode().equals(mTagType) && tabRefreshEvent.getIsHomeTab().equals("article")) {
                    // Skips the event while a refresh is already spinning, so two refresh requests
                    // do not overlap.
                    if (!mSwipeRefreshLayout.isRefreshing()) {
                        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                            mTipView.show(mLoadMoreListView, "网络不可用");
                            mSwipeRefreshLayout.setRefreshing(false);
                        } else {
                            mSwipeRefreshLayout.setRefreshing(true);
                            // Refresh mode (isRefresh true, isFirst false) from page one, then
                            // jumps to the first row below the header.
                            mPage = 1;
                            getNewsData(true, false);
                            mLoadMoreListView.setSelectionAfterHeaderView();
                        }
                    }
                }
            }
        });
        // Plain string events; each branch also requires SetData's current channel id to equal
        // this fragment's channel.
        subscription = RxBus.getDefault().toObservable(String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String str) {
                // Background-return refresh passes isFirst true as well, so the default adapter is
                // cleared and refilled and top ads are put at the head.
                if (str.equals("BackTaskRefreshArticle") && SetData.getNewsChannelId().equals(mTagType)) {
                    if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                        mTipView.show(mLoadMoreListView, "网络不可用");
                        mSwipeRefreshLayout.setRefreshing(false);
                    } else {
                        mSwipeRefreshLayout.setRefreshing(true);
                        mPage = 1;
                        getNewsData(true, true);
                        mLoadMoreListView.setSelectionAfterHeaderView();
                    }
                }else if (str.equals("refreshTime") && SetData.getNewsChannelId().equals(mTagType)) {
                    // Refreshes only after a first load has set refreshTime and the clock has
                    // moved more than 60 units of DateUtil.getNowTime past it; for example
                    // refreshTime "1000" and now "1061" gives 61, so the list refreshes.
                    if (refreshTime != null && Long.parseLong(DateUtil.getNowTime()) - Long.parseLong(refreshTime) > 60){
                        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                            mTipView.show(mLoadMoreListView, "网络不可用");
                            mSwipeRefreshLayout.setRefreshing(false);
                        } else {
                            mSwipeRefreshLayout.setRefreshing(true);
                            mPage = 1;
                            getNewsData(true, false);
                            mLoadMoreListView.setSelectionAfterHeaderView();
                        }
                    }
                }else if(str.equals("hideTipView") && mTipView.isShowing){
                    mTipView.clearAnimation();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTipView.setVisibility(View.GONE);
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * Finds the views, builds the weather header (added only for channel "888") and picks the
     * adapter by channel.
     */
    public void initView(View v) {
        mLoadLayout = (ListLoadFragment) getChildFragmentManager().findFragmentById(R.id.fra_list_load);
        mTipView = v.findViewById(R.id.tip_view);
        LinearLayout layout = v.findViewById(R.id.ll_home_list);
        mSrNoEmptyView = v.findViewById(R.id.sr_no_emptyview);
        v.findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        v.findViewById(R.id.tv_no_net_work).setOnClickListener(this);
        View view = View.inflate(getActivity(), R.layout.weather_chart_layout, null);
        LinearLayout mLlWeather = view.findViewById(R.id.ll_weather);
        mTvTemperature = view.findViewById(R.id.tv_temperature);
        mTvWeatherType = view.findViewById(R.id.tv_weather_type);
        mTvTemperChanger = view.findViewById(R.id.tv_temperature_change);
        mTvChangeCity = view.findViewById(R.id.tv_change_city);
        mTvWeatherWind = view.findViewById(R.id.tv_weather_wind);
        mTvWeathersSries = view.findViewById(R.id.tv_weather_series);
        view.findViewById(R.id.tv_change_city).setOnClickListener(this);
        mSrNoEmptyView.setOnClickListener(this);
        // Weather row is disabled and not clickable, so only the change-city text reacts to taps.
        mLlWeather.setEnabled(false);
        mLlWeather.setClickable(false);
        mLlWeather.setEnabled(false);
        mSwipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.tvRed));
        // Pull-to-refresh listener is attached after a 500 ms delay; a pull made before then has
        // no handler.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                            mTipView.show(mLoadMoreListView, "网络不可用");
                            mSwipeRefreshLayout.setRefreshing(false);
                        } else {
                            // Pull refresh starts from page one in refresh mode, without scrolling
                            // the list.
                            mPage = 1;
                            getNewsData(true, false);
                        }
                    }
                });
            }
        }, 500);
        mLoadMoreListView = v.findViewById(R.id.listView);
        mLoadMoreListView.setOnLoadMoreListViewListener(this);
        // "888" gets the weather header and a NewsListAdapter, "33" a VideoAdapter, "6" an
        // ImgAdapter, any other value a NewsListAdapter; exactly one adapter field is set, and
        // later switches must follow the same mapping.
        switch (mTagType) {
            case "888":
                mLoadMoreListView.addHeaderView(view);
                mAdapter = new NewsListAdapter(getActivity(), new ArrayList(), "");
                mAdapter.setOnDeleteCallBack(this);
                mLoadMoreListView.setAdapter(mAdapter);
                break;
            case "33":
                mAdapter1 = new VideoAdapter(getActivity(), Objects.requireNonNull(getActivity()).getFragmentManager(), new ArrayList(), R.layout.kh_video_listtab_item);
                mAdapter1.setOnDeleteCallBack(this);
                mLoadMoreListView.setAdapter(mAdapter1);
                break;
            case "6":
                mAdapter2 = new ImgAdapter(getActivity(), Objects.requireNonNull(getActivity()).getFragmentManager(), new ArrayList(), R.layout.kh_img_item);
                mAdapter2.setOnDeleteCallBack(this);
                mLoadMoreListView.setAdapter(mAdapter2);
                break;
            default:
                mAdapter = new NewsListAdapter(getActivity(), new ArrayList(), "");
                mAdapter.setOnDeleteCallBack(this);
                mLoadMoreListView.setAdapter(mAdapter);
                break;
        }

    }

    //获取当前城市的天气
    private void getWeather() {
        // GET with the stored location city code in the path; the response fills the six weather
        // text views.
        ServerControl sc = new ServerControl(Request.Method.GET
                , TopAction.getCdnUrl() + "channel/weather/code/" + SetData.getLocationCityCode() + "/"
                , new Object[]{});
        sc.serverListener = new ServerControl.ServerListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        WeathersBean weatherBean = JSON.parseObject(sr.bodyData.toString(), WeathersBean.class);
                        WeathersBean.DataBean.WeatherBean weatherBeanData = weatherBean.getData().getWeather();
                        mTvTemperature.setText(weatherBeanData.getWendu());
                        mTvWeatherType.setText(weatherBeanData.getType());
                        // Low and high are reduced through NumberUtil.getNumbers and joined as
                        // "low/high°".
                        mTvTemperChanger.setText(NumberUtil.getNumbers(weatherBeanData.getLow()) +
                                "/" + NumberUtil.getNumbers(weatherBeanData.getHigh()) + "°");
                        mTvChangeCity.setText(weatherBeanData.getCity());
                        mTvWeatherWind.setText(weatherBeanData.getFengxiang());
                        mTvWeathersSries.setText(weatherBeanData.getFengli());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(getActivity(), e);
                }
            }
        };
        sc.startVolley();
    }

    @Override
    protected void loadData() {
        if (mTagType.equals("888")) {
            getWeather();
        }
        loadTime = DateUtil.getNowTime();
        getNewsData(false, true);
    }

    /**
     * 加载更多新闻数据
     */
    @Override
    public void onLoadMore() {
        // A page counter of 0 or less means the end was reached, so scrolling to the bottom does
        // nothing.
        if (mPage > 0) {
            mPage++;
            if (lisRefreshNews.size() > 0) {
                // Cursor is the addtime of the last item of the last non-empty page; when no page
                // has arrived, mPage is still raised but no request is made.
                loadTime = lisRefreshNews.get(lisRefreshNews.size() - 1).getAddtime();
                getNewsData(false, false);
            }
        }
    }


    /**
     * 获取新闻列表数据
     **/
    public void getNewsData(final boolean isRefresh, final boolean isFirst) {
        // Stored so putNewsAd can tell a first load or page-one refresh, which get top ads, from
        // other loads.
        adRefresh = isRefresh;
        adFirst = isFirst;
        // Each call also starts a fresh ad request, so ad lists may change while this news request
        // is in flight.
        getNewsAd();
        // Refresh mode is checked first, so a call with both flags true builds a refresh request.
        if (isRefresh) {
            switch (mTagType) {
                case "888":
                    // Channel "888" sends the location city code as "local" instead of a "class"
                    // id.
                    sc = new ServerControl(Request.Method.POST
                            , TopAction.getContentUrl() + "news/Newest/"
                            , new Object[]{"local", SetData.getLocationCityCode(), "time", refreshTime});
                    break;
                case "1001":
                    // Channel "1001" uses offset paging from the task server, so a refresh
                    // restarts at offset 0.
                    from = 0;
                    sc = new ServerControl(Request.Method.POST
                            , TopAction.getTaskUrl() + "Highshare/listChannelsec/"
                            , new Object[]{"from", from, "size", size});
                    break;
                default:
                    // Top ads are requested only for the channel named "推荐"; they arrive
                    // asynchronously and may miss this page.
                    if (mTagName.equals("推荐")) {
                        getTopAd();
                    }
                    sc = new ServerControl(Request.Method.POST
                            , TopAction.getContentUrl() + "news/Newest/"
                            , new Object[]{"class", mTagType, "time", refreshTime});
                    // Updated after the parameters are built, so this request carries the previous
                    // refreshTime and the next refresh carries now.
                    refreshTime = DateUtil.getNowTime();
                    break;
            }
        } else if (isFirst) {
            switch (mTagType) {
                case "888":
                    sc = new ServerControl(Request.Method.POST
                            , TopAction.getContentUrl() + "news/list/"
                            , new Object[]{"local", SetData.getLocationCityCode(), "time", loadTime, "first", "1"});
                    break;
                case "1001":
                    from = 0;
                    sc = new ServerControl(Request.Method.POST
                            , TopAction.getTaskUrl() + "Highshare/listChannelsec/"
                            , new Object[]{"from", from, "size", size, "first", "1"});
                    break;
                default:
                    if (mTagName.equals("推荐")) {
                        getTopAd();
                    }
                    sc = new ServerControl(Request.Method.POST
                            , TopAction.getContentUrl() + "news/list/"
                            , new Object[]{"class", mTagType, "time", loadTime, "first", "1"});
                    // Lets the first pull refresh after a first load ask for items newer than that
                    // load.
                    refreshTime = loadTime;
                    break;
            }
        } else {
            switch (mTagType) {
                case "888":
                    sc = new ServerControl(Request.Method.POST
                            , TopAction.getContentUrl() + "news/list/"
                            , new Object[]{"local", SetData.getLocationCityCode(), "time", loadTime});
                    break;
                case "1001":
                    // First load leaves the offset at 0, so the first load-more starts at 10; each
                    // successful load-more then adds 10: requests go 0, 10, 20.
                    if (from == 0) {
                        from += 10;
                    }
                    sc = new ServerControl(Request.Method.POST
                            , TopAction.getTaskUrl() + "Highshare/listChannelsec/"
                            , new Object[]{"from", from, "size", size});
                    break;
                default:
                    sc = new ServerControl(Request.Method.POST
                            , TopAction.getContentUrl() + "news/list/"
                            , new Object[]{"class", mTagType, "time", loadTime});
                    break;
            }
        }
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                // isContinue false is handled below as a network failure.
                if (sr.isContinue) {
                    try {
                        strNews = sr.bodyData.optJSONArray("data");
                        // A missing "data" array is treated as the end of the list.
                        if (strNews != null) {
                            listNews = JSON.parseArray(strNews.toString(), TitleBean.class);
                            // An empty page leaves lisRefreshNews, and with it the load-more
                            // cursor, as it was.
                            if (listNews.size() > 0) {
                                lisRefreshNews.clear();
                                lisRefreshNews.addAll(listNews);
                            }
                            // Page-one handling covers refreshes and first loads.
                            if (isRefresh || mPage == 1) {
                                // Empty first load or page-one refresh marks the end and stops;
                                // any other empty refresh shows the server's message and goes back
                                // to page one.
                                if (lisRefreshNews.size() == 0) {
                                    if (!isRefresh && isFirst) {
                                        mPage = -1;
                                        resetRefresh();
                                        return;
                                    } else if (isRefresh && mPage == 1) {
                                        mPage = -1;
                                        resetRefresh();
                                        return;
                                    }
                                    mLoadLayout.setVisibility(View.GONE);
                                    mTipView.show(mLoadMoreListView, sr.bodyData.optString("msg"));
                                    mSwipeRefreshLayout.setRefreshing(false);
                                    mPage = 1;
                                    resetRefresh();
                                    return;
                                }else {
                                    // Non-empty page one shows the server's message and posts
                                    // "swing_red_picket" on the bus.
                                    mTipView.show(mLoadMoreListView, sr.bodyData.optString("msg"));
                                    RxBus.getDefault().post("swing_red_picket");
                                }
                            }
                            if (listNews != null && listNews.size() > 0) {
                                if (!isRefresh && !isFirst && mTagType.equals("1001")) {
                                    // Advances the "1001" offset only after a load-more returned
                                    // items, so a failed page is asked for again.
                                    from += 10;
                                }
                                // Reads up to 20 browsing-history rows, in the order the query
                                // returns them, to mark items as read.
                                browsingHistories = DBManager.getInstance(getActivity()).getDaoSession().getBrowsingHistoryDao().queryBuilder().limit(20).list();
                                // readList is lisRefreshNews itself, read flags set in place; ads
                                // inserted later at indexes below its size never replace its last
                                // element, so the load-more cursor still points at an article.
                                readList = getReadList(lisRefreshNews, browsingHistories);
                                switch (mTagType) {
                                    case "33":
                                        // Video and image adapters get a page-one refresh through
                                        // add and every other case through addAll.
                                        if (isRefresh && mPage == 1) {
                                            mAdapter1.add(putNewsAd(mAdapter1, readList));
                                        } else {
                                            mAdapter1.addAll(putNewsAd(mAdapter1, readList));
                                        }
                                        break;
                                    case "6":
                                        if (isRefresh && mPage == 1) {
                                            mAdapter2.add(putNewsAd(mAdapter2, readList));
                                        } else {
                                            mAdapter2.addAll(putNewsAd(mAdapter2, readList));
                                        }
                                        break;
                                    default:
                                        if (isRefresh && mPage == 1) {
                                            // Refresh with isFirst (the background-return event)
                                            // replaces the whole list.
                                            if (isFirst) {
                                                mAdapter.clear();
                                                mAdapter.addAll(putNewsAd(mAdapter, readList));
                                            } else {
                                                // 去掉旧的推荐条目(广告除外),再放入新数据
                                                List<TitleBean> subscript = new ArrayList<>();
                                                List<TitleBean> data = mAdapter.getData();
                                                for (int i = 0; i < data.size(); i++) {
                                                    // i_type "4" and "5" are the types putNewsAd gives
                                                    // to inserted ads, so ads stay and only items with
                                                    // tuijian "1" are gathered; removal happens after
                                                    // the scan so indexes are not shifted mid-loop.
                                                    if (!data.get(i).getI_type().equals("4") && !data.get(i).getI_type().equals("5")) {
                                                        if (data.get(i).getTuijian() != null && data.get(i).getTuijian().equals("1")) {
                                                            subscript.add(data.get(i));
                                                        }
                                                    }
                                                }
                                                for (int i = 0; i < subscript.size(); i++) {
                                                    mAdapter.remove(subscript.get(i));
                                                }
                                                mAdapter.add(putNewsAd(mAdapter, readList));
                                            }
                                        } else {
                                            mAdapter.addAll(putNewsAd(mAdapter, readList));
                                        }
                                        break;
                                }
                                // A first load with fewer than 5 entries, counting inserted ads,
                                // is taken as the whole channel and ends paging.
                                if (!isRefresh && isFirst && readList.size() < 5) {
                                    mPage = -1;
                                }
                            } else if (!isRefresh) {
                                // An empty load-more page ends paging.
                                if (listNews.size() == 0) {
                                    mPage = -1;
                                }
                            }
                        } else {
                            // No "data" array: hide the overlay, end paging and tell the user
                            // there is no more content.
                            mLoadLayout.setVisibility(View.GONE);
                            mPage = -1;
                            mTipView.show(mLoadMoreListView, "暂无更多内容");
                        }
                        // Updates the spinner and footer after every parsed outcome; the early
                        // returns above call it themselves.
                        resetRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(getActivity(), e);
                        resetRefresh();
                    }
                } else {
                    mLoadLayout.setVisibility(View.GONE);
                    mTipView.show(mLoadMoreListView, "网络不可用");
                    mPage = -1;
                    resetRefresh();
                    // The full-screen empty view appears only while strNews is null, so a failure
                    // after a page that had a data array keeps that list on screen.
                    if (strNews == null) {
                        mSrNoEmptyView.setVisibility(View.VISIBLE);
                    }
                }
                // Hides the overlay on every path that reaches the end of the callback.
                mLoadLayout.setVisibility(View.GONE);
            }
        };
        sc.startVolley();
    }

    /**
     * 获取置顶广告
     */
    private void getTopAd() {
        // Each call starts a new empty list, so top ads from an earlier call are dropped even if
        // this request fails.
        titleAd = new ArrayList<>();
        ServerControl sc = new ServerControl(Request.Method.POST
                , TopAction.getTaskUrl() + "Topadvert/search"
                , new Object[]{});
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        JSONArray jsonArray = sr.bodyData.optJSONArray("data");
                        titleBeanAd = JSON.parseArray(jsonArray.toString(), TitleBean.class);
                        // Ads go in at index 0, ahead of anything getLikeAd has appended.
                        titleAd.addAll(0, titleBeanAd);
                        Map<String, String> map = new HashMap<>();
                        map.put("statistic_data", "曝光");
                        // Counts one exposure event each time top ads are received.
                        MobclickAgent.onEvent(getActivity(), "article_top_ad", map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(getActivity(), e);
                }
            }
        };
        sc.startVolley();
    }

    /**
     * 获取网抓广告
     */
    private void getLikeAd() {
        // Appends recommendation items after whatever titleAd holds, so titleAd must already exist
        // from getTopAd.
        ServerControl sc1 = new ServerControl(Request.Method.POST
                , TopAction.getTaskUrl() + "Highshare/listRecommend"
                , new Object[]{});
        sc1.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        JSONArray jsonArray = sr.bodyData.optJSONArray("data");
                        titleBeanLikeAd = JSON.parseArray(jsonArray.toString(), TitleBean.class);
                        titleAd.addAll(titleBeanLikeAd);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(getActivity(), e);
                }
            }
        };
        sc1.startVolley();
    }

    /**
     * For each news item, scans the histories in order: a matching articleId sets read and stops,
     * and every history that does not match before that sets unread. With histories [A, B] and an
     * item with id B, m=0 sets false and m=1 sets true. Empty histories leave the flags as they
     * were. Returns the same list, partly marked if an exception interrupts it.
     */
    private List getReadList(List<TitleBean> lisRefreshNews, List<BrowsingHistory> browsingHistories) {
        try {
            int refreshSize = lisRefreshNews.size();
            int historiesSize = browsingHistories.size();
            for (int n = 0; n < refreshSize; n++) {
                for (int m = 0; m < historiesSize; m++) {
                    if (browsingHistories.get(m).getArticleId().equals(lisRefreshNews.get(n).getNews_id())) {
                        lisRefreshNews.get(n).setRead(true);
                        break;
                    } else {
                        lisRefreshNews.get(n).setRead(false);
                    }
                }
            }
            return lisRefreshNews;
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getActivity(), e);
            return lisRefreshNews;
        }
    }


    /**
     * Stops the spinner and hides the overlay; the footer shows the no-more text when mPage is
     * negative and the load-more footer otherwise.
     */
    public void resetRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadLayout.setVisibility(View.GONE);
        if (mPage < 0) {
            mLoadMoreListView.noMoreData("暂无更多内容");
        } else {
            mLoadMoreListView.showLoadMore();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Retry from the empty view: show the overlay, hide the empty view and make a first
            // load from page one with the current loadTime.
            case R.id.ll_no_emptyview:
                mLoadLayout.setVisibility(View.VISIBLE);
                mSrNoEmptyView.setVisibility(View.GONE);
                mPage = 1;
                getNewsData(false, true);
                break;
            case R.id.tv_no_net_work:
                // Opens the system wireless settings.
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
            case R.id.tv_change_city:
                // Opens the city picker without a preset located city.
                CityPicker.getInstance()
                        .setFragmentManager(Objects.requireNonNull(getActivity()).getSupportFragmentManager())
                        .enableAnimation(true)
                        .setLocatedCity(null)
                        .setOnPickListener(new OnPickListener() {
                            @Override
                            public void onPick(int position, CityLocation data) {
                                try {
                                    // Ignores picks without both a name and a code.
                                    if (data != null && !TextUtils.isEmpty(data.getName()) && !TextUtils.isEmpty(data.getCode())) {
                                        // Acts only when both the name and the code differ from
                                        // the stored ones; a pick that matches either is ignored.
                                        if (!data.getName().equals(SetData.getLocationCity()) && !data.getCode().equals(SetData.getLocationCityCode())) {
                                            SetData.setLocationCity(data.getName());
                                            SetData.setLocationCityCode(data.getCode());
                                            // Tells other subscribers the city changed.
                                            RxBus.getDefault().post("refreshCity");
                                            if (mAdapter != null) {
                                                // Only the news adapter is cleared; the video and
                                                // image channels have no city header.
                                                mAdapter.clear();
                                            }
                                            // Reloads the list for the new city as a first load
                                            // from now, then reloads the weather.
                                            loadTime = DateUtil.getNowTime();
                                            mPage = 1;
                                            getNewsData(false, true);
                                            getWeather();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    MobclickAgent.reportError(getActivity(), e);
                                }
                            }

                            @Override
                            public void onLocate() {
                                // Waits 600 ms, then reads the latitude and longitude and resolves
                                // the city only if they are non-empty.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String latLng = MapsApiUtils.getInstance().getLatlng(getActivity());
                                        if (!TextUtils.isEmpty(latLng)) {
                                            MapsApiUtils.getInstance().getLocationCity(getActivity(), latLng);
                                        }
                                    }
                                }, 600);
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the tip and ends both bus subscriptions, so later events no longer reach this
        // fragment.
        mTipView.setVisibility(View.GONE);
        mTipView.clearAnimation();
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (tabSubscription != null && !tabSubscription.isUnsubscribed()) {
            tabSubscription.unsubscribe();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the tip animation and hides the tip 500 ms later; the page-end event pairs with
        // onResume's page-start under the same page name.
        mTipView.clearAnimation();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTipView.setVisibility(View.GONE);
            }
        }, 500);
        MobclickAgent.onPageEnd("文章列表");
    }

    @Override
    public boolean OnDeleteImgCallBack(boolean isDelete, TitleBean titleBean, List<String> delStr) {
        if (isDelete) {
            mTipView.show(mLoadMoreListView, "将为你减少此类内容");
            mAdapter2.remoeObj(titleBean);
            mAdapter2.notifyDataSetChanged();
        }
        return false;
    }

    @Override
    public boolean OnDeleteVideoCallBack(boolean isDelete, TitleBean titleBean, List<String> delStr) {
        if (isDelete) {
            mTipView.show(mLoadMoreListView, "将为你减少此类内容");
            mAdapter1.remoeObj(titleBean);
            mAdapter1.notifyDataSetChanged();
        }
        return false;
    }

    @Override
    public boolean OnDeleteCallBack(boolean isDelete, TitleBean titleBean, List<String> delStr) {
        if (isDelete) {
            if (!titleBean.getI_type().equals("4") && !TextUtils.isEmpty(SetData.getUserID())) {//排除广告和游客
                // The result of the close-news request is not checked; the item is removed locally
                // whatever the server answers.
                sc = new ServerControl(Request.Method.POST
                        , TopAction.getContentUrl() + "news/closenews/"
                        , new Object[]{"newsid", titleBean.getNews_id()});
                sc.serverListener = new ServerControl.ServerListener() {
                    @Override
                    public void serverFinish(ServerResult sr) {
                    }
                };
                sc.startVolley();
            }
            mTipView.show(mLoadMoreListView, "将为你减少此类内容");
            // Local removal happens for every delete, whether or not a server request was sent;
            // always returns false.
            mAdapter.remove(titleBean);
            mAdapter.notifyDataSetChanged();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start, ended in onPause.
        MobclickAgent.onPageStart("文章列表");
    }

    /**
     * Picks the ad slot ids for both ad SDKs by channel type, "33" and "6" having their own and
     * every other channel sharing the article slots.
     */
    private void getNewsAd() {
        NativeAD nativeAD;
        String bdAdId;
        switch (mTagType) {
            case "33":
                nativeAD = new NativeAD(getActivity(), AdConstant.getAPPADID(), AdConstant.getVideoListADID(), this);
                bdAdId = AdConstant.getBDVideoListADID();
                break;
            case "6":
                nativeAD = new NativeAD(getActivity(), AdConstant.getAPPADID(), AdConstant.getImgListADID(), this);
                bdAdId = AdConstant.getBDImgListADID();
                break;
            default:
                nativeAD = new NativeAD(getActivity(), AdConstant.getAPPADID(), AdConstant.getArticleListADID(), this);
                bdAdId = AdConstant.getBDArticleListADID();
                break;
        }
        // Results come back through onADLoaded or onNoAD on this fragment.
        nativeAD.loadAD(AdConstant.AD_COUNT);
        nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        nativeAD.setBrowserType(BrowserType.Inner);
        BaiduNative baiduNative = new BaiduNative(getActivity(), bdAdId, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // A null or empty result leaves the previous bdList in place.
                if (list != null && list.size() > 0) {
                    switch (mTagType) {
                        case "33":
                            bdList = list;
                            break;
                        case "6":
                            bdList = list;
                            break;
                        default:
                            bdList = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                // Article channels keep only responses with more than 2 pictures,
                                // because putNewsAd shows them with the three-picture "three_tpl"
                                // layout.
                                if (list.get(i).getMultiPicUrls() != null && list.get(i).getMultiPicUrls().size() > 2) {
                                    bdList.add(list.get(i));
                                }
                            }
                            break;
                    }
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                Log.i("AD_DEMO", "BD  " + nativeErrorCode.toString());
            }
        });
        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(2).build();
        baiduNative.makeRequest(requestParameters);
    }

    // 把广点通、百度信息流广告和置顶广告插入列表数据中
    public List<TitleBean> putNewsAd(BaseAdapter mAdapter, List<TitleBean> readList) {
        if (adList != null && adList.size() > 0 && readList != null && readList.size() > 0 && mAdapter != null) {
            for (int i = 0; i < adList.size(); i++) {
                // Positions grow by ITEMS_PER_AD from FIRST_ARTICLE_AD_POSITION; with 5 and 2, ad
                // 0 goes to index 2 and ad 1 to index 7, counting the ad already inserted, and any
                // position past the list's current size is skipped.
                int position = AdConstant.ITEMS_PER_AD * i + AdConstant.FIRST_ARTICLE_AD_POSITION;
                if (position >= 0 && position < readList.size()) {
                    NativeADDataRef ad = adList.get(i);
                    // Pattern types 1 and 4 use the "datu_tpl" layout and 3 uses "three_tpl"; any
                    // other type is not inserted.
                    switch (ad.getAdPatternType()) {
                        case 1:
                            readList.add(position, new TitleBean("4", "datu_tpl", ad));
                            break;
                        case 3:
                            readList.add(position, new TitleBean("4", "three_tpl", ad));
                            break;
                        case 4:
                            readList.add(position, new TitleBean("4", "datu_tpl", ad));
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        if (bdList != null && bdList.size() > 0 && readList != null && readList.size() > 0 && mAdapter != null) {
            for (int i = 0; i < bdList.size(); i++) {
                // Baidu ads go in after the first pass, so their positions count the ads already
                // inserted.
                int position = AdConstant.ITEMS_PER_BDAD * i + AdConstant.FIRST_ARTICLE_BDAD_POSITION;
                if (position >= 0 && position < readList.size()) {
                    NativeResponse nativeResponse = bdList.get(i);
                    switch (mTagType) {
                        case "33":
                            readList.add(position, new TitleBean("5", "datu_tpl", nativeResponse));
                            break;
                        case "6":
                            readList.add(position, new TitleBean("5", "datu_tpl", nativeResponse));
                            break;
                        default:
                            readList.add(position, new TitleBean("5", "three_tpl", nativeResponse));
                            break;
                    }
                }
            }
        }
        // Top ads go at the head, in their own order, only for a first load or a page-one refresh,
        // using the flags saved by getNewsData.
        if (adFirst || (adRefresh && mPage == 1)) {
            if (readList != null && readList.size() > 0 && titleAd != null && titleAd.size() > 0) {
                for (int i = 0; i < titleAd.size(); i++) {
                    readList.add(i, titleAd.get(i));
                }
            }
        }
        return readList;
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> list) {
        // An empty result keeps the previous adList.
        if (list.size() > 0) {
            adList = list;
            // Ads that arrive after the list was shown are inserted into the current readList and
            // the matching adapter is asked to redraw.
            if (readList != null && readList.size() > 0) {
                switch (mTagType) {
                    case "33":
                        putNewsAd(mAdapter1, readList);
                        mAdapter1.notifyDataSetChanged();
                        break;
                    case "6":
                        putNewsAd(mAdapter2, readList);
                        mAdapter2.notifyDataSetChanged();
                        break;
                    default:
                        putNewsAd(mAdapter, readList);
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // Logs the error code and message; the list keeps showing without these ads.
        Log.i("AD_DEMO", String.format("onADError, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
    }

    /**
     * Ad status changes are ignored.
     */
    @Override
    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
    }

    /**
     * Per-ad errors are ignored.
     */
    @Override
    public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
    }
}
