/*
 * Shows a paged list of videos for one channel, fetched from the content server, with two kinds of
 * native feed ads spliced into the rows. All data comes through getVideoData. loadData calls it
 * for the first page, onLoadMore for older pages, and swipe-to-refresh or RxBus events for newer
 * items. Its callback parses the JSON array, updates mPage, inserts ads through putNewsAd and
 * pushes the rows into VideoAdapter. mPage is both a page counter and an end flag: -1 means no
 * more data, and resetRefresh turns that into the list footer. getNewsAd replaces the ad lists
 * asynchronously before each request, and the next merge reads them.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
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
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.others.rxbus.TabRefreshEvent;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.VideoAdapter;
import com.telnono.quanmin.app.ui.base.LazyLoadFragment;
import com.telnono.quanmin.app.ui.widget.LoadMoreListView;
import com.telnono.quanmin.app.ui.widget.MySwipeRefreshLayout;
import com.telnono.quanmin.app.ui.widget.TipView;
import com.telnono.quanmin.app.utils.AdConstant;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.NetWorkUtils;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 视频列表页面
 */
public class VideoListFragment extends LazyLoadFragment implements LoadMoreListView.OnLoadMoreListViewListener,View.OnClickListener, NativeAD.NativeAdListener,VideoAdapter.OnDeleteVideoCallBack{
	/**
	 * Set to 1 on creation and before every refresh, and to -1 once the server runs out. The next
	 * onLoadMore then raises it to 0, which the guard there skips.
	 */
	private int                                       mPage;                   //当前加载页数
	/**
	 * Channel code sent as "class" with every request and matched against RxBus events to decide
	 * whether an event is meant for this instance.
	 */
	private String                                    mTagType = "1";          //列表类型
	private ListLoadFragment                          mLoadLayout;             //加载动画
	private MySwipeRefreshLayout                      mSwipeRefreshLayout;     //下拉刷新
	private ScrollView                                mSrNoEmptyView;          //无网络断线显示
	/**
	 * Last "data" array received. It stays null until a response carries one, and the failure
	 * branch uses that to decide whether to show the no-network view.
	 */
	private JSONArray 								  strNews;				   //加载的数据
	private LoadMoreListView                          mLoadMoreListView;       //列表显示
	private TipView                                   mTipView;                //刷新显示
	private VideoAdapter                              mAdapter;                //数据适配器
	private ServerControl                             sc;                      //数据加载
	private Subscription 							  subscription;			   //Rxbus
	private Subscription 							  tabSubscription;		   //Rxbus 标签刷新
	private List<TitleBean>                           listNews = new ArrayList<>();	    //数据列表
	/**
	 * Holds the most recent non-empty batch. Its last item's addtime becomes the load-more cursor,
	 * and putNewsAd inserts ads into it in place.
	 */
	private List<TitleBean>                           lisRefreshNews = new ArrayList<>();	//需要刷新的列表
	private List<NativeADDataRef>                     adList;  			       //广点通广告列表
	private List<NativeResponse>   		              bdList;			       //百度广告
	/**
	 * Cursor sent with "news/list/" requests: the current time for the first page, then the
	 * addtime of the oldest item from the previous batch.
	 */
	private String loadTime;                               //加载更多时间点
	/**
	 * Sent with "video/Newest/" requests, and compared with the current time when a
	 * "refreshVideoTime" event arrives.
	 */
	private String refreshTime;                            //下拉刷新时间点
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler();
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mPage = 1;
		View v = inflater.inflate(R.layout.home_video_fragment, container, false);
		Bundle bundle = getArguments();
		if (bundle != null){
			// The "channelType" argument replaces the default channel "1".
			mTagType = bundle.getString("channelType");
		}
		// Ad loading starts before the first fetch, so ads have a chance to be ready when the
		// first batch is merged.
		getNewsAd();
		initView(v);
		initRxBus();
		// The loading animation stays up until a response callback or resetRefresh hides it.
		mLoadLayout.setVisibility(View.VISIBLE);

		return v;
	}

	/**
	 * RXBus
	 */
	private void initRxBus() {
		// A tab re-tap refreshes only the instance whose channel matches on the "video" tab, and
		// is ignored while a refresh is already spinning.
		tabSubscription = RxBus.getDefault().toObservable(TabRefreshEvent.class)
				.subscribe(new Action1<TabRefreshEvent>() {
					@Override
					public void call(TabRefreshEvent tabRefreshEvent) {
						if (tabRefreshEvent.getChannelCode().equals(mTagType) && tabRefreshEvent.getIsHomeTab().equals("video")) {
							if (!mSwipeRefreshLayout.isRefreshing()) {
								if (!NetWorkUtils.isNetworkConnected(getActivity())){
									mTipView.show(mLoadMoreListView,"网络不可用");
									mSwipeRefreshLayout.setRefreshing(false);
								}else {
									mSwipeRefreshLayout.setRefreshing(true);
									mPage = 1;
									// isBack is false, so the new batch goes through mAdapter.add
									// without clearing the adapter.
									getVideoData(true,false);
									mLoadMoreListView.setSelectionAfterHeaderView();
								}

							}
						}
					}
				});
		subscription = RxBus.getDefault().toObservable(String.class)
				.subscribe(new Action1<String>() {
					@Override
					public void call(String event) {
						//事件处理
						if (event.equals("BackTaskRefreshArticle") ){
							// Returning from the background refreshes the current video channel
							// with isBack true, which clears the adapter before adding the new
							// batch.
							if (  SetData.getVideoChannelId().equals(mTagType)){
								if (!NetWorkUtils.isNetworkConnected(getActivity())){
									mTipView.show(mLoadMoreListView,"网络不可用");
									mSwipeRefreshLayout.setRefreshing(false);
								}else {
									mSwipeRefreshLayout.setRefreshing(true);
									mPage = 1;
									getVideoData(true,true);
									mLoadMoreListView.setSelectionAfterHeaderView();
								}

							}
						}else if (event.equals("refreshVideoTime")){
							if (SetData.getVideoChannelId().equals(mTagType)){
								if (refreshTime != null){
									// Both values come from DateUtil.getNowTime(), so the refresh
									// runs only when they differ by more than 60. For example,
									// refreshTime "1000" and now "1061" gives 61 and refreshes,
									// while now "1060" does not. If refreshTime is null, nothing
									// happens.
									if(Long.parseLong(DateUtil.getNowTime()) - Long.parseLong(refreshTime) > 60){
										if (!NetWorkUtils.isNetworkConnected(getActivity())){
											mTipView.show(mLoadMoreListView,"网络不可用");
											mSwipeRefreshLayout.setRefreshing(false);
										}else {
											mSwipeRefreshLayout.setRefreshing(true);
											mPage = 1;
											getVideoData(true,false);
											mLoadMoreListView.setSelectionAfterHeaderView();
										}
									}

								}

							}
						}else if (event.equals("hideVideoTipView")){
							// The tip view is hidden 500 ms after its animation is cleared.
							if (mTipView.isShowing){
								mTipView.clearAnimation();
								handler.postDelayed(new Runnable(){
									@Override
									public void run() {
										mTipView.setVisibility(View.GONE);
									}
								},500);
							}

						}
					}
				});
	}

	/**
	 * 初始化
	 * @param v 布局文件
	 */
	public void initView(View v){
		mLoadLayout = (ListLoadFragment) getChildFragmentManager().findFragmentById(R.id.fra_list_load);
		mTipView = (TipView) v.findViewById(R.id.tip_view);
		mSrNoEmptyView = v.findViewById(R.id.sr_no_emptyview);
		LinearLayout llHome = v.findViewById(R.id.ll_home_list);
		v.findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
		mSrNoEmptyView.setOnClickListener(this);
		v.findViewById(R.id.tv_no_net_work).setOnClickListener(this);

		//下拉刷新
		mSwipeRefreshLayout = (MySwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.tvRed));
		// The refresh listener is attached only after a 500 ms delay, so a pull made in that first
		// half-second reaches no listener.
		mSwipeRefreshLayout.postDelayed(new Runnable(){
			@Override
			public void run() {
				mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {

						if (!NetWorkUtils.isNetworkConnected(getActivity())){
							mTipView.show(mLoadMoreListView,"网络不可用");
							mSwipeRefreshLayout.setRefreshing(false);
						}else {
							mPage = 1;
							getVideoData(true,false);
						}
					}
				});

			}
		},500);

		//加载更多
		mLoadMoreListView = (LoadMoreListView) v.findViewById(R.id.listView);
		mLoadMoreListView.setOnLoadMoreListViewListener(this);
		// The adapter starts empty. requireNonNull throws if the fragment is not attached to an
		// activity.
		mAdapter = new VideoAdapter(getActivity(), Objects.requireNonNull(getActivity()).getFragmentManager(),new ArrayList<TitleBean>(),R.layout.kh_video_listtab_item);
		mAdapter.setOnDeleteCallBack(this);
		mLoadMoreListView.setAdapter(mAdapter);

	}
	/**
	 * 默认初始化数据
	 */
	@Override
	protected void loadData() {
		// The first page uses the current time as its cursor.
		loadTime = DateUtil.getNowTime();
		getVideoData(false,false);
	}

	/***
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		mPage ++;
		if (mPage > 0){
			// A page is requested only when the last batch had items. For example, if that batch
			// ended with an item whose addtime is "1500", "1500" becomes loadTime. Otherwise
			// nothing is requested.
			if (lisRefreshNews.size()>0){
				loadTime = lisRefreshNews.get(lisRefreshNews.size() -1).getAddtime();
				getVideoData(false,false);
			}


		}

	}

	/**
	 * 获取视频数据
	 * @param isRefresh true 为下拉刷新数据
	 */
	public void getVideoData(final boolean isRefresh, final boolean isBack){

		// Each request starts fresh ad loads. Their results land later in adList and bdList and
		// are used from the next merge on.
		getNewsAd();   //重新获取广告
		if (isRefresh){
			// The request sends the previous refreshTime and then stamps it with the current time,
			// so the next refresh asks from this moment onward.
			sc = new ServerControl(1,TopAction.getContentUrl()+"video/Newest/", new Object[]{"class",mTagType,"time",refreshTime});
			refreshTime = DateUtil.getNowTime();
		}else {
			sc = new ServerControl(1,TopAction.getContentUrl()+"news/list/", new Object[]{"class",mTagType,"time",loadTime});
			// Only a load made before any refreshTime exists sets it to the cursor it used, so a
			// later "refreshVideoTime" check measures from that value.
			if (refreshTime == null) {
				refreshTime = loadTime;
			}
		}

		sc.serverListener = new ServerControl.ServerListener(){
			@Override
			public void serverFinish(ServerResult sr) {
				if (sr.isContinue){

					try {

						strNews = sr.bodyData.optJSONArray("data");

						if (strNews!=null){
							listNews = JSON.parseArray(strNews.toString(), TitleBean.class);
							// The batch is replaced only when it has items. On an empty reply, the
							// size checks below still see the previous batch.
							if (listNews.size()>0){
								lisRefreshNews.clear();
								lisRefreshNews.addAll(listNews);
							}

							if (!isRefresh){
								if (mPage == 1){
									// An initial load that has nothing, and never had anything,
									// marks the end and stops before any tip or adapter update.
									if (lisRefreshNews.size() == 0){   //如果加载第一页获取到的数据为空，默认不能再加载更多
										mPage = -1;
										resetRefresh();
										return;
									}
								}

							}

							// On a refresh or the first page, the server's "msg" is shown in the
							// tip view either way. With no items, mPage goes back to 1 and the
							// callback returns early.
							if (isRefresh || mPage ==1){
								//如果进行了下拉刷新或者是在刷新的第一页，获取数据为空的情况；进给予用户提示，并关闭加载框
								if (lisRefreshNews.size() ==0){
									mTipView.show(mLoadMoreListView,sr.bodyData.optString("msg"));
									mSwipeRefreshLayout.setRefreshing(false);
									mPage = 1;
									resetRefresh();
									mLoadLayout.setVisibility(View.GONE);
									return;
								}else {
									mTipView.show(mLoadMoreListView,sr.bodyData.optString("msg"));
								}
							}
							if (listNews==null || listNews.size()<=0){

								if (!isRefresh){
									if (listNews.size() == 0){     //如果加载获取到的数据为空，默认不能再加载更多
										mPage = -1;
									}
								}
							}else {
								if (!isRefresh){
									if (mPage == 1){
										// For example, a first page of 3 items sets mPage to -1,
										// so resetRefresh shows the "no more content" footer
										// instead of load-more.
										if (lisRefreshNews.size() < 5){    //如果第一页获取的数据少于5条，认为没有更多数据了；
											mPage = -1;
										}
									}
								}
								// Every refresh path sets mPage to 1 before calling, so in
								// practice the else branch serves only load-more and initial
								// loads, which append through addAll.
								if (isRefresh && mPage == 1){
									if (isBack){//从后台返回的
										mAdapter.clear();
										mAdapter.addAll(putNewsAd(lisRefreshNews));
									}else {
										mAdapter.add(putNewsAd(lisRefreshNews));
									}

								}else {
									mAdapter.addAll(putNewsAd(lisRefreshNews));
								}

							}
						}else{
							// A response without a "data" array ends paging.
							mPage = -1;
							mLoadLayout.setVisibility(View.GONE);
							mTipView.show(mLoadMoreListView,"暂无更多内容");
						}

						// Stops the spinner and sets the footer from the final mPage.
						resetRefresh();
					} catch (Exception e) {
						e.printStackTrace();
						// Parse or adapter exceptions are reported to Umeng analytics, and the
						// refresh UI is still reset.
						MobclickAgent.reportError(getContext(),e);
						resetRefresh();
					}

				}else {

					mLoadLayout.setVisibility(View.GONE);
					mTipView.show(mLoadMoreListView,"网络不可用");
					// The full no-network view appears only when no data array has ever arrived.
					// Otherwise the existing list stays and only the tip is shown.
					if (strNews == null){
						mSrNoEmptyView.setVisibility(View.VISIBLE);
					}
				}

				// The loading animation is hidden after both the success and the failure branch.
				mLoadLayout.setVisibility(View.GONE);
			}

		};
		sc.startVolley();
	}
	/**
	 * 重置下拉刷新加载更多的设置
	 */
	public void resetRefresh(){
		mSwipeRefreshLayout.setRefreshing(false);
		mLoadLayout.setVisibility(View.GONE);
		// A negative mPage is the end-of-data state set by getVideoData.
		if(mPage<0){
			mLoadMoreListView.noMoreData("暂无更多内容");
		}else{
			mLoadMoreListView.showLoadMore();
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			// The retry from the empty view reloads with the current loadTime and mPage.
			case R.id.ll_no_emptyview:
				mLoadLayout.setVisibility(View.VISIBLE);
				mSrNoEmptyView.setVisibility(View.GONE);
				getVideoData(false,false);
				break;
			case R.id.tv_no_net_work:
				// Opens the system wireless settings screen.
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		mTipView.setVisibility(View.GONE);
		mTipView.clearAnimation();
		// Both RxBus subscriptions are released so that events stop reaching a destroyed fragment.
		if (tabSubscription != null && !tabSubscription.isUnsubscribed()) {
			tabSubscription.unsubscribe();
		}
		if (!subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mTipView.clearAnimation();
		// The tip view is hidden 500 ms after the pause.
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				mTipView.setVisibility(View.GONE);
			}
		},500);
		// Umeng page tracking: this call pairs with onPageStart in onResume.
		MobclickAgent.onPageEnd("视频列表");
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("视频列表");
	}



	/**
	 * 请求广点通和百度信息流广告
	 */
	private   void getNewsAd() {
		//请求5个广点通广告【广告位：视频列表】
		NativeAD nativeAD = new NativeAD(getActivity(), AdConstant.getAPPADID(), AdConstant.getVideoListADID(), this);
		// Results arrive asynchronously in onADLoaded or onNoAD.
		nativeAD.loadAD(AdConstant.AD_COUNT);
		nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default); // 设置APP下载的二次确认
		nativeAD.setBrowserType(BrowserType.Inner); // 广告落地页在应用内打开


		//百度广告
		BaiduNative baidu = new BaiduNative(getActivity(),AdConstant.getBDVideoListADID(), new BaiduNative.BaiduNativeNetworkListener() {
			@Override
			public void onNativeLoad(List<NativeResponse> list) {
				if (list!=null && list.size()>0){
					bdList = list;
				}

			}

			@Override
			public void onNativeFail(NativeErrorCode nativeErrorCode) {
				Log.i("AD_DEMO", "BD  " + nativeErrorCode.toString());
			}
		});
		RequestParameters requestParameters = new RequestParameters.Builder()
				.downloadAppConfirmPolicy(2)
				.build();

		baidu.makeRequest(requestParameters);


	}


	/**
	 * 组合广告数据
	 */
	public List<TitleBean> putNewsAd(List<TitleBean> readList) {

		// Inserts ads into readList in place and returns the same list; nothing is inserted unless
		// mAdapter exists. Positions are computed before each insert and checked against the
		// growing size. For example, with 10 items and two GDT ads, the first goes to 4 (size 11)
		// and the second to 9. Only pattern types 1 and 4 are inserted, but any other type still
		// uses up its slot index.
		if (adList != null && readList!= null && mAdapter != null ){
			if (readList.size() > 0 &&  adList.size() > 0){
				for (int i = 0; i < adList.size(); i++) {
					final int position = i * 5 + 4;  //广点通广告位置
					if (position >= 0 && position < readList.size()) {
						NativeADDataRef nat = adList.get(i);
						switch (nat.getAdPatternType()){
							case 1:

								// Type "4" marks a GDT ad row, and "5" marks a Baidu one.
								readList.add(position, new TitleBean("4","datu_tpl", nat));
								break;
							case 4:
								readList.add(position, new TitleBean("4","datu_tpl", nat));
								break;
							default:
								break;


						}

					}
				}
			}
		}

		if (bdList != null && bdList.size()>0){
			if (readList != null && readList.size()>0 && mAdapter != null ){
				for (int i = 0; i < bdList.size(); i++) {
					// Baidu slots 11, 21, … are checked against the list after the GDT inserts.
					// For example, a list grown to 12 gets its first Baidu ad at 11.
					final int position = i * 10 + 11;  //百度广告位置
					if (position >= 0 && position < readList.size()) {
						NativeResponse  response = bdList.get(i);


						readList.add(position, new TitleBean("5","datu_tpl", response));
					}
				}
			}
		}
		return  readList;


	}
	@Override
	public void onADLoaded(List<NativeADDataRef> list) {
		if (list.size() > 0) {
			adList = list;
			// Ads that arrive after a batch are spliced into that batch in place, and the adapter
			// is asked to redraw.
			if (lisRefreshNews!=null&&lisRefreshNews.size()>0){
				putNewsAd(lisRefreshNews);
				mAdapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	public void onNoAD(AdError adError) {
		// A GDT failure is only logged, and adList keeps its previous ads.
		Log.i("AD_DEMO", String.format("onADError, error code: %d, error msg: %s",
				adError.getErrorCode(), adError.getErrorMsg()));
	}

	@Override
	public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

	}

	@Override
	public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {

	}

	@Override
	public boolean OnDeleteVideoCallBack(boolean isDelete, TitleBean titleBean, List<String> delStr) {
		// When the item is deleted, its row is removed from the adapter and a tip confirms it. The
		// callback returns false in both cases.
		if (isDelete){
			mTipView.show(mLoadMoreListView,"将为你减少此类内容");
			mAdapter.remoeObj(titleBean);
			mAdapter.notifyDataSetChanged();
		}
		return false;
	}
}
