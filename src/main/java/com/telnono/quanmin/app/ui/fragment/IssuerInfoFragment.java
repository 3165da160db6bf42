/*
 * Shows a list of videos related to one news item, with native ads from two ad networks mixed into
 * the rows. The item arrives as a serialized TitleBean argument. When its type is "2", the related
 * list is fetched from the server. Meanwhile, GDT and Baidu ad requests run in parallel and park
 * their results in adList and bdList. putNewsAd splices whatever ads are present into the related
 * list, both when that list arrives and again when GDT ads arrive. Row clicks go to the ad's own
 * click handler, or open the video player and close the host activity.
 */
package com.telnono.quanmin.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.activity.VideoPlayerActivity;
import com.telnono.quanmin.app.ui.adapter.CorrelationAdapter;
import com.telnono.quanmin.app.ui.base.BaseFragment;
import com.telnono.quanmin.app.ui.widget.MyListView;
import com.telnono.quanmin.app.utils.AdConstant;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;

public class IssuerInfoFragment extends BaseFragment implements View.OnClickListener,NativeAD.NativeAdListener, CorrelationAdapter.OnDeleteLikeCallBack {

    private MyListView mLv;
    public View v;
    private TitleBean mBean;
    private List<TitleBean> lists;
    private CorrelationAdapter correlationAdapter;
    private List<NativeADDataRef> adList;
    private List<NativeResponse> bdList;

    /**
     * Stores the bean under the "WXPayBean" key, which onCreate reads back. An instance created
     * without these arguments finishes its host activity in onCreate.
     */
    public static IssuerInfoFragment getInstance(TitleBean bean) {
        IssuerInfoFragment c = new IssuerInfoFragment();
        Bundle b = new Bundle();
        b.putSerializable("WXPayBean", bean);
        c.setArguments(b);
        return c;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            mBean = (TitleBean) b.getSerializable("WXPayBean");
        }else{
            // Without arguments there is no item to show, so the whole host activity is closed.
            Objects.requireNonNull(getActivity()).finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in v and reused if the view is created again, but the ad
        // requests and the click and server listeners are set up anew each time.
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.find_noation_include, null);
        }
        mLv = (MyListView) v.findViewById(R.id.listView_video);

        getNewsAd();
        initEvent();
        return v;
    }

    private void initEvent() {
            mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes lists directly. This matches the rows because putNewsAd
                    // inserts into lists itself and the adapter is built from its return value,
                    // which is that same list.
                    switch ((lists).get(i).getI_type()){
                        // Rows of type "4" wrap a GDT ad and rows of type "5" a Baidu ad. Both
                        // hand the click to the ad SDK, and only the GDT click is also recorded as
                        // a buried point.
                        case "4"://广点通广告
                            (lists).get(i).getAd().onClicked(view);
                            FunctionManage.foundBuriedPoint(mContext, "statistic_data", "点击", "GDT_AD");
                            break;
                        case "5"://百度
                            (lists).get(i).getNativeResponse().handleClick(view);
                            break;
                        default:
                            // Ordinary rows open the player with the row's quota and news id, log
                            // a news_click event, then finish the current activity so the player
                            // takes its place.
                            VideoPlayerActivity.startVideoActivity(mContext, (lists).get(i).getQuota(),(lists).get(i).getNews_id());
                            Map<String, String> newsMap = new HashMap<>();
                            newsMap.put("type", "视频");
                            newsMap.put("newsId", (lists).get(i).getNews_id());
                            MobclickAgent.onEvent(mContext, "news_click", newsMap);

                            Objects.requireNonNull(getActivity()).finish();
                    }
                }
            });

            // Related items are requested only for video items (type "2"). For other types lists
            // stays null and no adapter is set on the list view.
            if(mBean.getI_type().equals("2")){//视频推荐
                ServerControl sc = new ServerControl(1, TopAction.getContentUrl() + "view/like/", "id", mBean.getNews_id());
                sc.serverListener = new ServerControl.ServerListener() {
                    @Override
                    public void serverFinish(ServerResult sr) {
                        if (sr.isContinue) {
                            try {
                                JSONArray jsList = sr.bodyData.optJSONArray("data");
                                // A missing data array makes toString throw; the catch reports the
                                // error and no adapter is set.
                                lists = JSON.parseArray(jsList.toString(), TitleBean.class);
                                if (lists != null) {
                                    // newsAd is lists itself with ads inserted, since putNewsAd
                                    // changes and returns its argument.
                                    List<TitleBean> newsAd = putNewsAd(lists);
                                    correlationAdapter = new CorrelationAdapter(mContext, newsAd, R.layout.kh_video_list_detail_small);
                                    correlationAdapter.setOnDeleteCallBack(IssuerInfoFragment.this);
                                    mLv.setAdapter(correlationAdapter);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                MobclickAgent.reportError(IssuerInfoFragment.this.getContext(), e);
                            }
                        }

                    }
                };
                sc.startVolley();
            }
    }

//获取广告
    private void getNewsAd() {
        // GDT results arrive through the NativeAdListener methods of this fragment (onADLoaded or
        // onNoAD).
        NativeAD nativeAD = new NativeAD(mContext, AdConstant.getAPPADID(), AdConstant.getRecommendLikeADID(), this);
        nativeAD.loadAD(AdConstant.AD_COUNT);
        nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        nativeAD.setBrowserType(BrowserType.Inner);

        BaiduNative baiduNative = new BaiduNative(mContext, AdConstant.getBDRecommendLikeADID(), new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // Baidu results are only stored here. They reach the list the next time putNewsAd
                // runs, which happens when the related list or the GDT ads arrive.
                if (list != null && list.size() > 0) {
                    bdList = list;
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


    @Override
    public void onADLoaded(List<NativeADDataRef> list) {
        // An empty result keeps any earlier adList. Rows are merged only when the related list has
        // already arrived.
        if (list.size() > 0) {
            adList = list;
            if (lists != null && lists.size() > 0) {
                // Existing Baidu rows are removed back to front so that removals do not shift rows
                // still to be checked, and so the Baidu ads are not inserted twice when putNewsAd
                // runs again.
                for (int i = lists.size() - 1; i >= 0; i--) {
                    if ("5".equals(lists.get(i).getI_type())) {
                        lists.remove(i);
                    }
                }
                putNewsAd(lists);
                correlationAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Inserts ads into readList in place and returns the same list. GDT ad i goes to
     * FIRST_LIKE_AD_POSITION + i * LIKE_ITEMS_PER_AD, and Baidu ad i goes to
     * FIRST_LIKE_BDAD_POSITION + i * LIKE_ITEMS_PER_BDAD. Each ad is placed only if its index is
     * below the list's current size, which grows with every insert. A null or empty list gets no
     * ads.
     */
    public List<TitleBean> putNewsAd(List<TitleBean> readList) {
        if (adList != null && readList != null && readList.size() > 0 && adList.size() > 0) {
            for (int i = 0; i < adList.size(); i++) {
                // For instance, with a first position of 2, a step of 5 and 8 rows: ad 0 goes to
                // index 2 (9 rows), ad 1 to index 7 (10 rows), and ad 2 is skipped because 12 is
                // not below 10.
                int index = (AdConstant.FIRST_LIKE_AD_POSITION + (i * AdConstant.LIKE_ITEMS_PER_AD));
                if (index >= 0 && index < readList.size()) {
                    NativeADDataRef item = adList.get(i);
                    // Only pattern types 1 and 4 are inserted. Other types get no row, but they
                    // still use up their slot index i.
                    switch (item.getAdPatternType()) {
                        case 1:
                            readList.add(index, new TitleBean("4", "kuaixun_tpl", item));
                            break;
                        case 4:
                            readList.add(index, new TitleBean("4", "kuaixun_tpl", item));
                            break;
                    }
                }
            }
        }
        // Baidu ads are placed after the GDT pass, so their indices count the GDT rows already
        // inserted.
        if (bdList != null && bdList.size() > 0 && readList != null && readList.size() > 0) {
            for (int i = 0; i < bdList.size(); i++) {
                int index = (AdConstant.FIRST_LIKE_BDAD_POSITION + (i * AdConstant.LIKE_ITEMS_PER_BDAD));
                if (index >= 0 && index < readList.size()) {
                    NativeResponse item = bdList.get(i);
                    readList.add(index, new TitleBean("5", "kuaixun_tpl", item));
                }
            }
        }
        return readList;
    }


    @Override
    public void onADStatusChanged(NativeADDataRef adData) {
    }

    @Override
    public void onADError(NativeADDataRef adData, AdError error) {
    }

    @Override
    public void onNoAD(AdError adError) {
        // Only logs the error code and message; the list is then shown without GDT ads.
        Log.i("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(), adError.getErrorMsg()));
    }

    /**
     * Removes the deleted row from the adapter when isDelete is set; always returns false.
     */
    @Override
    public boolean OnDeleteLikeCallBack(boolean isDelete, TitleBean titleBean, List<String> delStrings) {
        if(isDelete){
            correlationAdapter.remoeObj(titleBean);
            correlationAdapter.notifyDataSetChanged();
        }
        return false;
    }

}
