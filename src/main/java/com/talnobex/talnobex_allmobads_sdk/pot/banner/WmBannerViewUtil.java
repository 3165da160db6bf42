/*
 * Loads a banner into a container. It first asks the ad server which route to use, then hands off
 * to an API processor, an SDK processor, or the API with an SDK fallback. The constructor checks
 * its arguments, passes the container to CommonFilter and posts the route request. The response is
 * parsed into the shared getHeadData field, and handlerApiOrSdk branches on way: 1 is API, 2 is
 * SDK, 3 is mixed by priority. For ways 2 and 3 an ObsercerListener is set on the caller's
 * listener, so SDK show, error and click events send report requests. Those requests read
 * getHeadData, the timing fields and requestId. onDestroy releases whichever processors were
 * created.
 */
package com.talnobex.talnobex_allmobads_sdk.pot.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.qq.e.ads.banner.ADSize;
import com.talnobex.talnobex_allmobads_sdk.bean.GetHeadData;
import com.talnobex.talnobex_allmobads_sdk.bean.HeadRequestBean;
import com.talnobex.talnobex_allmobads_sdk.bean.RequestReportBean;
import com.talnobex.talnobex_allmobads_sdk.pot.processer.AbstractWMSDKProcessor;
import com.talnobex.talnobex_allmobads_sdk.pot.processer.BaiduWMSDKProcesser;
import com.talnobex.talnobex_allmobads_sdk.pot.processer.TengxunWMSDKProcesser;
import com.talnobex.talnobex_allmobads_sdk.pot.processer.WmApiProcesser;
import com.talnobex.talnobex_allmobads_sdk.util.CommonFilter;
import com.talnobex.talnobex_allmobads_sdk.util.Constant;
import com.talnobex.talnobex_allmobads_sdk.util.GetParams;
import com.talnobex.talnobex_allmobads_sdk.util.ObsercerListener;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.OkHttpUtils;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.callback.GenericsCallback;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class WmBannerViewUtil {
	private String TAG="WmBannerViewUtil";
	private String appId;
	private GetHeadData getHeadData;
	private ADSize adSize;
	private AbstractWMSDKProcessor processor = null;
	private Activity activity;
	/**
	 * Paired with reponseTime; their difference, for example 1350 - 1000 = 350 ms, is sent twice
	 * as the timing arguments of each report.
	 */
	private long startRequestTime = 0;
	private long reponseTime = 0;
	/**
	 * Empty until a show report answers; click reports depend on it.
	 */
	private String requestId;
	private String urlParams;
	private String posId;
	private WmBannerListener WmBannerListener;
	private WmApiProcesser p;

	/**
	 * Private, so instances can only come from the constructor that takes arguments.
	 */
	@SuppressWarnings("unused")
	private WmBannerViewUtil() {
	}

	public WmBannerViewUtil(Activity activity, String appId, String token,
			String posId, final ViewGroup adContainer,
			final WmBannerListener banListener) {
		// With no listener there is nobody to tell, so it only logs and returns.
		if (banListener == null) {
			Log.d(TAG, "监听器不能为空");
			return;
		}

		// If any required value is null, the failure goes to noAd and no request is sent.
		if (activity == null || adContainer == null || appId == null
				|| token == null || posId == null) {
			Log.d(TAG, "有必须参数为空");
			banListener.noAd("有必须参数为空");
			return;
		}

		this.activity = activity;
		this.posId = posId;
		this.WmBannerListener = banListener;
		CommonFilter.removeViewNoKD(adContainer);
		initWmAdListener(appId, token, posId, banListener, adContainer);
	}



	private void initWmAdListener(final String appId, final String token,
			final String posId, final WmBannerListener listener,
			final ViewGroup adContainer) {
		HeadRequestBean headRequestBean = Constant.getHeadBean(appId, token, posId);
		Constant.errorLoad(activity);
		// Taken just before the POST, so the measured time covers only the network round trip.
		startRequestTime = System.currentTimeMillis();
		OkHttpUtils
		.postString()
		.addHeader("Content-type", "application/json")
		.url(Constant.baseApi + Constant.getSdkOrApi)
		.content(
				new Gson().toJson(headRequestBean)).build()
				.connTimeOut(5000).execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int i) {
						Log.d("WmBannerViewUtil", "onError: " + e);
						
						// Transport errors reach noAd only; no observer is set yet, so no error
						// report is sent.
						listener.noAd("failed:" + e.toString());
					}

					@Override
					public void onResponse(String s, int i) {
						reponseTime = System.currentTimeMillis();
						try {
							getHeadData = new Gson().fromJson(s, GetHeadData.class);
						} catch (Exception es) {
							es.printStackTrace();
							if (es != null) {
								Constant.exReport(es.toString());
							}
							
							// onAdFailed calls noAd and also notifies an observer only if this
							// listener already carries one.
							listener.onAdFailed("数据解析错误");
							return;
						}
						// A non-empty message means the parsed data is unusable; TextUtils.isEmpty
						// treats null as empty.
						String message = CommonFilter.isEmpty(getHeadData);
						if (!TextUtils.isEmpty(message)) {
							
							listener.onAdFailed(message);
						} else {
							
							handlerApiOrSdk(appId, token, adContainer, listener);
						}
					}
				});
	}

	private void handlerApiOrSdk(String appId, String token,
			ViewGroup adContainer, WmBannerListener listener) {
		int way = getHeadData.getWay();
		// The way is also stored in shared Constant state for other code to read.
		Constant.requestWay = way;
		final List<GetHeadData.SdkBean> sdk = getHeadData.getSdk();
		// Way 1: appId and token are joined with a comma, for example "a1,t9", and passed to the
		// API processor. Its nextAd does nothing, so an API miss has no SDK fallback here.
		if (way == 1) {
			StringBuilder md5Sb = new StringBuilder();
			md5Sb.append(appId).append(",").append(token);
			p = new WmApiProcesser(activity);
			p.bannerApi(adContainer, md5Sb.toString(), posId,  new SelfApiListener() {
		        @Override
		        public void nextAd() {
		        }
		    }, listener);
		} else if (way == 2) {//SDK
			// SDK routes need at least one entry, because only entry 0 is read below.
			if (sdk == null || sdk.size() == 0) {
				listener.noAd("服务器配置出错");
				return;
			}
			
			listener.setObserverListener(new ObsercerListener() {
				
				@Override
				public void showAd() {
					// A show is reported only when Constant.isViewCovered says the container is
					// not covered.
					if(!Constant.isViewCovered(adContainer)){
					
						adShowReport();
					}
				}
				
				@Override
				public void errorAd() {
					
					adErrorReport();
				}
				
				@Override
				public void ClickAd() {
					
					adClickReport();
				}
			});
			// Only the first SDK entry is used: platform id 110 picks TengxunWMSDKProcesser and
			// 120 picks BaiduWMSDKProcesser. Any other id loads nothing and calls no listener
			// method.
			switch (sdk.get(0).getPlatform().getId()) {
			case 110:
				processor = new TengxunWMSDKProcesser(activity);
				processor.banner(adContainer, Constant.getAppId(sdk.get(0)),
						Constant.getPosId(sdk.get(0)), listener);
				break;
			case 120:
				processor = new BaiduWMSDKProcesser(activity);
				processor.banner(adContainer, Constant.getAppId(sdk.get(0)),
						Constant.getPosId(sdk.get(0)), listener);
				break;
			default:
				break;
			}
		} else if (way == 3) {

			// Way 3 needs the same non-empty SDK list, both for the direct SDK load and for a
			// later fallback.
			if (sdk == null || sdk.size() == 0) {
				
				listener.noAd("服务器配置出错");
				return;
			}
			
			// 设置监听器
			listener.setObserverListener(new ObsercerListener() {
				
				@Override
				public void showAd() {
					if(!Constant.isViewCovered(adContainer)){
					
						adShowReport();
					}
				}
				
				@Override
				public void errorAd() {
					
					adErrorReport();
				}
				
				@Override
				public void ClickAd() {
					
					adClickReport();
				}
			});
			// The observer is set before loading, so events from the very first SDK attempt are
			// reported.
			filtPrecesser(getHeadData, adContainer, appId, token, posId, listener);
		}
	}

	
	
	/**
	 * Priority 1 tries the API first, with nextAd falling back through getNextAd. Any other
	 * priority goes straight to the first SDK entry. The caller has already checked that the SDK
	 * list is non-empty.
	 */
	private void filtPrecesser(final GetHeadData getHeadData, final ViewGroup adContainer, String appId, String token, String posId, WmBannerListener listener) {
		if(getHeadData.getPriority()==1){
			StringBuilder sb=new StringBuilder();
			sb.append(appId).append(",").append(token);
			 p=new WmApiProcesser(activity);
			 // The same comma-joined appId,token string used in way 1.
			 p.bannerApi(adContainer, sb.toString(), posId, new SelfApiListener() {
				
				@Override
				public void nextAd() {
					getNextAd(adContainer);
				}
			}, listener);
			return;
		}
		switch (getHeadData.getSdk().get(0).getPlatform().getId()) {
		case 110:
			processor = new TengxunWMSDKProcesser(activity);
			processor.banner(adContainer,
					Constant.getAppId(getHeadData.getSdk().get(0)),
					Constant.getPosId(getHeadData.getSdk().get(0)), listener);
			break;
		case 120:
			processor = new BaiduWMSDKProcesser(activity);
			processor.banner(adContainer,
					Constant.getAppId(getHeadData.getSdk().get(0)),
					Constant.getPosId(getHeadData.getSdk().get(0)), listener);
			break;
		default:
			break;
		}
	}

	// 由API广告转到首个SDK平台加载
		private void getNextAd(ViewGroup adContainer) {
			// Checked again because this runs later from the API callback, not right after
			// handlerApiOrSdk.
			if(getHeadData.getSdk()==null||getHeadData.getSdk().size()==0){
				
				WmBannerListener.noAd("服务器配置出错");
				return;
			}
			// Before the API views are removed, the minimum height is set to
			// Constant.bannerHeight, so the empty container keeps at least that height while the
			// SDK banner loads.
			if (adContainer.getChildCount() > 0) {
				adContainer.setMinimumHeight(Constant.bannerHeight);
				adContainer.removeAllViews();
			}
			switch (getHeadData.getSdk().get(0).getPlatform().getId()) {
			case 110:
				processor = new TengxunWMSDKProcesser(activity);
				processor.banner(adContainer,
						Constant.getAppId(getHeadData.getSdk().get(0)),
						Constant.getPosId(getHeadData.getSdk().get(0)), WmBannerListener);
				break;
			case 120:
				processor = new BaiduWMSDKProcesser(activity);
				processor.banner(adContainer,
						Constant.getAppId(getHeadData.getSdk().get(0)),
						Constant.getPosId(getHeadData.getSdk().get(0)), WmBannerListener);
				break;
			default:
				break;
			}
		}
		/**
		 * 点击上报
		 */
		private void adClickReport() {
			// A click sends nothing until a show report has stored requestId.
			if (!TextUtils.isEmpty(requestId)) {
				OkHttpUtils.get().url(Constant.getClickReport + requestId)
						.build().execute(new StringCallback() {
							@Override
							public void onError(Call call, Exception e, int i) {
							}
							@Override
							public void onResponse(String s, int i) {
							}
						});
			}
		}

		private void adErrorReport() {
			// The status is "-1" for failure, against "1" in adShowReport; both read the first SDK
			// entry's ids.
			if (!TextUtils.isEmpty(posId)) {
				urlParams = GetParams
						.getParams(
								posId,
								"-1",
								Constant.getAppId(getHeadData.getSdk().get(0)),
								Constant.getPosId(getHeadData.getSdk().get(0)),
								reponseTime - startRequestTime, reponseTime
										- startRequestTime);
				OkHttpUtils.get().url(Constant.getRequestReport + urlParams)
						.build()
						.execute(new GenericsCallback<RequestReportBean>() {
							@Override
							public void onError(Call call, Exception e, int i) {
								Log.d("error", "onError: " + e);
							}
							@Override
							public void onResponse(RequestReportBean json, int i) {
							}
						});
			}
		}

		private void adShowReport() {
			urlParams = GetParams.getParams(posId, "1",
					Constant.getAppId(getHeadData.getSdk().get(0)),
					Constant.getPosId(getHeadData.getSdk().get(0)),
					reponseTime - startRequestTime, reponseTime - startRequestTime);
			OkHttpUtils.get().url(Constant.getRequestReport + urlParams)
			.build().execute(new GenericsCallback<RequestReportBean>() {
				@Override
				public void onError(Call call, Exception e, int i) {
				}
				
				@Override
				public void onResponse(RequestReportBean json, int i) {
					// requestId is kept for click reports; the separate show report is sent only
					// when stats is 0.
					requestId=json.getRequestId();
					if(json.getStats()==0){
						OkHttpUtils.get().url(Constant.getShowReport+requestId).build().execute(new StringCallback() {
							@Override
							public void onError(Call call, Exception e, int i) {
								Log.d("WmBanner", "onError: "+e);
							}

							@Override
							public void onResponse(String s, int i) {
								Log.d(TAG, "onResponse: "+s);
							}
						});
					}
				}
			});
		}

	public void onDestroy() {
		// The API processor (way 1, or way 3 first) and an SDK processor are each released.
		if (processor != null) {
			processor.bannerDestroy();
		}
		if (p != null) {
			p.bannerDestroy();
		}
	}
}
