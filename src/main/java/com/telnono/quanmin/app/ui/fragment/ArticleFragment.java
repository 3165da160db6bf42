/*
 * Runs the home news screen: a tab strip above a ViewPager with one child page per selected
 * channel, a bottom ad image, and a bottom red-packet banner. initChannel requests the channel
 * lists from the server, and getTitleData falls back to the locally stored Channel row. The lists
 * then pass through initEvent and initVpAdapter to become pages and tabs. mSelectedDatas and
 * mUnSelectedDatas are shared by the pager, the channel dialog callbacks and persistence, and the
 * selected order is the tab order. RxBus events drive refreshes, and onDestroyView releases the
 * three subscriptions made in onCreateView.
 */
package com.telnono.quanmin.app.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.db.Channel;
import com.telnono.quanmin.app.db.ChannelDao;
import com.telnono.quanmin.app.db.DBManager;
import com.telnono.quanmin.app.others.rxbus.ChannelEvent;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.SystemConfig;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.ChannelBean;
import com.telnono.quanmin.app.server.bean.HomeDialogBean;
import com.telnono.quanmin.app.server.bean.InfoEntity;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.activity.AdWebViewActivity;
import com.telnono.quanmin.app.ui.activity.LoginQuickActivity;
import com.telnono.quanmin.app.ui.activity.SearchActivity;
import com.telnono.quanmin.app.ui.activity.TaskNewActivity;
import com.telnono.quanmin.app.ui.activity.task.InvitationFriendsNewActivity;
import com.telnono.quanmin.app.ui.adapter.SectionsPagerAdapter;
import com.telnono.quanmin.app.ui.base.BaseFragment;
import com.telnono.quanmin.app.ui.base.LazyLoadFragment;
import com.telnono.quanmin.app.ui.widget.dialog.ChannelFragmentDialog;
import com.telnono.quanmin.app.utils.AdConstant;
import com.telnono.quanmin.app.utils.MapsApiUtils;
import com.telnono.quanmin.app.utils.NetWorkUtils;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.UIUtils;
import com.telnono.quanmin.app.utils.listener.OnChannelListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Implements OnChannelListener so the channel dialog can move entries between the two lists
 * directly while it is open.
 */
public class ArticleFragment extends BaseFragment implements View.OnClickListener, OnChannelListener {

    /**
     * Channels shown as tabs, in tab order; after initVpAdapter, index i matches pager page i and
     * mFragments entry i.
     */
    public List<ChannelBean> mSelectedDatas = new ArrayList<>();
    /**
     * Channels offered in the channel dialog but not shown as tabs.
     */
    public List<ChannelBean> mUnSelectedDatas = new ArrayList<>();
    public View rootView;
    private LinearLayout mLlInappPic;
    private GifImageView mIvInappPic;
    private ImageView mIvInappClose;
    private ImageView mIvAddChannel;
    private TabLayout tabLayout;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private LinearLayout mLlHomeRecommend;
    private LinearLayout mLlHomeSearch;
    private List<LazyLoadFragment> mFragments;
    private Subscription subscription;
    private Subscription channelSubscription;
    private Subscription dialogSubscription;
    /**
     * The latest channel request; each initChannel call replaces it.
     */
    private ServerControl sc;
    /**
     * Set only by a successful channel response and never cleared, so a later failed request still
     * rebuilds from the previous data.
     */
    private InfoEntity infoEntity;
    private View line;
    /**
     * Copy of mSelectedDatas taken when the channel dialog opens; compared with the edited list on
     * dismiss.
     */
    public List<ChannelBean> mOldSelectedDatas;
    private ScrollView mSrNoEmptyView;
    private ChannelDao channelDao;
    /**
     * Stays null until the add-channel icon is first clicked; the ChannelEvent handler checks
     * this.
     */
    private ChannelFragmentDialog dialogFragment;
    private Gson mGson = new Gson();

    /**
     * Copies of the two lists, filled only by initPut for the upload body.
     */
    public List<ChannelBean> like;
    public List<ChannelBean> nolike;
    private ImageView mIvBottomAd;
    private LinearLayout mLlBottomAd;
    private String ac_type;
    private String small_img_url;
    private String ac_url;
    /**
     * "0" means the bottom image came from getAd and a click opens redirectUrl; other values make
     * a click open the dialog activity built from pop_id, ac_url and ac_type.
     */
    private String small_img_type;
    private String pop_id;
    private String redirectUrl;//广告url
    /**
     * Handle to the running shake animation, kept so a click on the recommend entry can stop it.
     */
    private YoYo.YoYoString yoYo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is cached and reused when the view is recreated, but views are looked
        // up again and channels refetched below on every call.
        if (rootView == null) {
            rootView = LayoutInflater.from(mContext).inflate(R.layout.kh_firstfragment, null);
        }
        // Must be assigned before initChannel, whose callback reaches getTitleData, which loads
        // and stores through channelDao.
        channelDao = DBManager.getInstance(mContext).getDaoSession().getChannelDao();
        initView();

        initChannel();
        // String codes: login refetches channels, city events rename or insert the city channel,
        // others show the bottom banner, fetch the bottom ad, shake the recommend entry or jump to
        // page 1.
        subscription = RxBus.getDefault().toObservable(String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String Code) {
                switch (Code) {
                    case "edLogin":
                        initChannel();
                        break;
                    case "refreshCity":
                        // Renames the "888" channel to the located city, selects its page and
                        // rebuilds tab views; the break is inside the isAdded check, so when
                        // detached the loop only keeps scanning.
                        for (int i = 0; i < mSelectedDatas.size(); i++) {
                            if (mSelectedDatas.get(i).getId().equals("888")) {
                                if (isAdded()) {//防止报Fragment no attached
                                    mSelectedDatas.get(i).setName(SetData.getLocationCity());
                                    mViewPager.setCurrentItem(i);
                                    setUpTab();
                                    break;
                                }
                            }
                        }
                        break;
                    case "refreshChannelCity":
                        // Pages are rebuilt only when addCityChannel actually inserted the
                        // channel.
                        if (addCityChannel()) {
                            initVpAdapter();
                        }
                        break;
                    case "showArticleBottom":
                        isHideBottom();
                        break;
                    case "showArticleBottomAd":
                        getAd();
                        break;
                    case "swing_red_picket":
                        // Tada effect of 700 ms, repeated twice, on the recommend entry.
                        yoYo = YoYo.with(Techniques.Tada).duration(700).repeat(2).playOn(mLlHomeRecommend);
                        break;
                    case "changeHs":
                        // Page 1 is also the page whose first daily selection posts
                        // showHsPopWindow in onPageSelected.
                        mViewPager.setCurrentItem(1);
                        break;
                }
            }
        });
        channelSubscription = RxBus.getDefault().toObservable(ChannelEvent.class).subscribe(new Action1<ChannelEvent>() {
            @Override
            public void call(ChannelEvent channelEvent) {
                // Ignored until the dialog has been opened once; otherwise closes it and jumps to
                // the event's position.
                if (dialogFragment != null) {
                    dialogFragment.dismiss();
                    mViewPager.setCurrentItem(channelEvent.getPosition());
                }
            }
        });
        dialogSubscription = RxBus.getDefault().toObservable(HomeDialogBean.DataBean.class).subscribe(new Action1<HomeDialogBean.DataBean>() {
            @Override
            public void call(HomeDialogBean.DataBean dataBean) {
                // Stores the bottom-image fields for clickBottomImg. Type "0" swaps in a fetched
                // ad image, and other types show small_img_url directly when it is non-empty.
                small_img_url = dataBean.getSmall_img_url();
                small_img_type = dataBean.getSmall_img_type();
                ac_url = dataBean.getAc_url();
                ac_type = dataBean.getAc_type();
                pop_id = dataBean.getPop_id();
                if (dataBean.getSmall_img_type().equals("0")) {
                    getAd();
                } else {
                    if (small_img_url != null && !TextUtils.isEmpty(small_img_url)) {
                        setGifPath(small_img_url);
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Requests one ad image for the bottom strip. On success it stores redirectUrl, forces
     * small_img_type to "0" so a click opens that URL, shows the image and logs a display event.
     * Any error, including a missing returnValue object, is caught and reported.
     */
    private void getAd() {
        SystemConfig systemConfig = SystemConfig.getInstance();
        // netEnv code: 2 for WIFI, 1 for 4G, and 0 when offline or for any other type string, for
        // example "3G".
        int GetNetType = 0;
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            switch (systemConfig.GetNetworkType()) {
                case "WIFI":
                    GetNetType = 2;
                    break;
                case "4G":
                    GetNetType = 1;
                    break;
            }
        } else {
            GetNetType = 0;
        }
        String latlng = MapsApiUtils.getInstance().getLatlng(getActivity());
        // Ad position, IMEI, network code, address and lat/lng are appended to the URL as plain
        // query parameters.
        ServerControl sc = new ServerControl(0, TopAction.BIANXIANMAO_URL + "adapi/adMaterialApi/getAdMaterial?adPositionId=" + AdConstant.BianXianMao_ADID + "&imei=" + systemConfig.getIMEI() + "&netEnv=" + GetNetType + "&city=" + SetData.getAddress() + "&position=" + latlng, new Object[0]);
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        if (sr.bodyData != null) {
                            JSONObject jsonObject = sr.bodyData.optJSONObject("returnValue");
                            String imgUrl = jsonObject.optString("imgUrl");
                            redirectUrl = jsonObject.optString("redirectUrl");
                            small_img_type = "0";
                            setGifPath(imgUrl);
                            Map<String, String> map = new HashMap<>();
                            map.put("statistic_data", "展现");
                            MobclickAgent.onEvent(mContext, "HomePage_bottom_ad", map);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }

    private void setGifPath(String imgUrl) {
        // The strip is hidden for app channel "0", but the image is loaded either way.
        if (SetData.getAppChannel().equals("0")) {
            mLlBottomAd.setVisibility(View.GONE);
        } else {
            mLlBottomAd.setVisibility(View.VISIBLE);
        }
        Glide.with(getActivity())
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mIvBottomAd);
    }

    private void initEvent() {
        // Tabs take their titles and count from the pager's adapter once initVpAdapter sets it.
        tabLayout.setupWithViewPager(mViewPager);
        // Posted so both measured widths exist; the strip's minimum width grows by the icon's
        // width, e.g. strip 900 px plus icon 120 px gives 1020 px.
        tabLayout.post(() -> {
            ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
            slidingTabStrip.setMinimumWidth(slidingTabStrip.getMeasuredWidth() + mIvAddChannel.getMeasuredWidth());
        });
        initVpAdapter();
    }

    /**
     * Creates new page fragments and a new adapter on every call, so earlier child pages are
     * replaced; the first channel's id becomes the current news channel id.
     */
    private void initVpAdapter() {

        if (mSelectedDatas != null && mSelectedDatas.size() > 0) {
            SetData.setNewsChannelId(mSelectedDatas.get(0).getId());
        } else {
            // With no channels the current channel id becomes "0" and the pager ends up with no
            // pages.
            SetData.setNewsChannelId("0");
        }

        mFragments = new ArrayList<>();
        try {

            for (int i = 0; i < mSelectedDatas.size(); i++) {
                // A channel with a URL becomes a web page that receives the URL and script;
                // otherwise a native list page receives the id and name.
                if (!TextUtils.isEmpty(mSelectedDatas.get(i).getUrl())) {
                    ArticleWebFragment articleWebFragment = new ArticleWebFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("channelUrl", mSelectedDatas.get(i).getUrl());
                    bundle.putSerializable("webJs", mSelectedDatas.get(i).getScript());
                    articleWebFragment.setArguments(bundle);
                    mFragments.add(articleWebFragment);
                } else {
                    ArticleListFragment articleListFragment = new ArticleListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("channelType", mSelectedDatas.get(i).getId());
                    bundle.putSerializable("channelName", mSelectedDatas.get(i).getName());
                    articleListFragment.setArguments(bundle);
                    mFragments.add(articleListFragment);
                }
            }
        } catch (Exception e) {
            // An exception stops the loop, but the pages built so far are still handed to the
            // adapter.
            e.printStackTrace();
            MobclickAgent.reportError(mContext, e);
        }

        // getChildFragmentManager needs the fragment to be attached, so the adapter and tabs are
        // set only then.
        if (isAdded()) {//防止报Fragment no attached
            mSectionsPagerAdapter = new SectionsPagerAdapter(getActivity(), getChildFragmentManager(), mFragments, mSelectedDatas);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            setUpTab();
        }

        //放多少个 mCurrentfragment 多少不变
        mViewPager.setOffscreenPageLimit(mSelectedDatas.size());
        // The offscreen limit just above keeps every channel page alive. Each page selection stops
        // playing videos, records the channel id and asks listeners to refresh their last-fetch
        // time.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                JZVideoPlayer.releaseAllVideos();
                SetData.setNewsChannelId(mSelectedDatas.get(i).getId());
                RxBus.getDefault().post("refreshTime");//更新记录上次拉取的时间

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String today = formatter.format(curDate);
                SharedPreferences sp = mContext.getSharedPreferences("fitPopupUtil", Context.MODE_PRIVATE);
                String aliDates = sp.getString("fitPopupUtil_hs", "");
                // Posts the page-1 popup at most once per calendar day: the first selection today
                // stores today's formatted date and posts, and later selections that day find an
                // equal string and skip.
                if (i == 1 && (TextUtils.isEmpty(aliDates) || !aliDates.equals(today))) {
                    sp.edit().putString("fitPopupUtil_hs", today).apply();
                    RxBus.getDefault().post("showHsPopWindow");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Set up the {@link TabLayout}.
     */
    private void setUpTab() {
        // Assumes one tab per fragment. A custom view still attached to a parent is detached
        // first, because a View can have only one parent and re-adding it would throw.
        for (int i = 0; i < mFragments.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View customView = tab.getCustomView();
            if (customView != null) {
                ViewParent parent = customView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(customView);
                }
            }
            tab.setCustomView(mSectionsPagerAdapter.setTabItemView(i));
        }
        // The new custom view of the selected tab is marked selected so its styling follows the
        // selection.
        tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView().setSelected(true);
        // Deferred until after layout. Shows the tab bar, hidden since initView, then sizes each
        // tab to its text width with dp10 (8 dp in px) margins on both sides. It reads private
        // support-library fields by reflection, and any failure leaves default sizing and is only
        // printed.
        tabLayout.post(() -> {

            tabLayout.setVisibility(View.VISIBLE);

            try {
                Field mTabStripField = tabLayout.getClass().getDeclaredField("mTabStrip");
                mTabStripField.setAccessible(true);
                LinearLayout mTabStrip = (LinearLayout) mTabStripField.get(tabLayout);
                int dp10 = UIUtils.dip2Px(mContext, 8);
                //标签宽度自适应
                for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                    // Tab 1 keeps its default width, padding and margins.
                    if (i == 1) {
                        continue;
                    }
                    View tabView = mTabStrip.getChildAt(i);
                    Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                    mTextViewField.setAccessible(true);
                    TextView mTextView = (TextView) mTextViewField.get(tabView);
                    tabView.setPadding(0, 0, 0, 0);
                    int width = mTextView.getWidth();
                    // Text not laid out yet: measuring with unspecified specs (0, 0) gives its
                    // natural single-line width.
                    if (width == 0) {
                        mTextView.measure(0, 0);
                        width = mTextView.getMeasuredWidth();
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    params.width = width;

                    params.leftMargin = dp10;  //各标签间隔
                    params.rightMargin = dp10;
                    tabView.setLayoutParams(params);

                    tabView.invalidate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Looks up the views used elsewhere and sends every click to onClick.
     */
    private void initView() {
        mLlBottomAd = (LinearLayout) rootView.findViewById(R.id.ll_bottom_ad);
        rootView.findViewById(R.id.iv_ad_close).setOnClickListener(this);
        mIvBottomAd = (ImageView) rootView.findViewById(R.id.iv_bottom_ad);
        mIvBottomAd.setOnClickListener(this);

        mIvAddChannel = (ImageView) rootView.findViewById(R.id.iv_add_channel);
        mLlHomeRecommend = (LinearLayout) rootView.findViewById(R.id.ll_home_recommend);
        mLlHomeSearch = (LinearLayout) rootView.findViewById(R.id.ll_home_search);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        mViewPager = (ViewPager) rootView.findViewById(R.id.container);
        mSrNoEmptyView = (ScrollView) rootView.findViewById(R.id.sr_no_emptyview);

        mLlInappPic = (LinearLayout) rootView.findViewById(R.id.ll_inapp_pic);
        mIvInappClose = (ImageView) rootView.findViewById(R.id.iv_inapp_close);
        mIvInappPic = (GifImageView) rootView.findViewById(R.id.iv_inapp_pic);
        rootView.findViewById(R.id.tv_no_net_work).setOnClickListener(this);
        rootView.findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        line = rootView.findViewById(R.id.line_article);

        mLlHomeRecommend.setOnClickListener(this);
        mLlHomeSearch.setOnClickListener(this);
        mIvAddChannel.setOnClickListener(this);
        mSrNoEmptyView.setOnClickListener(this);

        mIvInappClose.setOnClickListener(this);
        mIvInappPic.setOnClickListener(this);
        // Stays invisible until setUpTab's posted step has sized the tabs.
        tabLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the banner and records "VISIBLE" only when the app channel is not "0" and the
     * new-people flag is not "show". App channel "0" hides it and records "GONE", and in the
     * remaining case nothing changes.
     */
    public void isHideBottom() {
        if (!SetData.getAppChannel().equals("0")) {//排除0包
            if (!SetData.getNewPeople().equals("show")) {//排除新手红包
                mLlInappPic.setVisibility(View.VISIBLE);
                SetData.setBottomRedPicket("VISIBLE");
            }
        } else {
            mLlInappPic.setVisibility(View.GONE);
            SetData.setBottomRedPicket("GONE");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_no_emptyview:
                // Retry from the empty view: hide it and request the channels again.
                mSrNoEmptyView.setVisibility(View.GONE);
                initChannel();
                break;
            case R.id.tv_no_net_work:
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
            case R.id.ll_home_recommend:
                if (yoYo != null) {
                    yoYo.stop(true);//停止动画
                }
                // A non-empty user id counts as logged in.
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    startActivity(TaskNewActivity.class);
                } else {
                    startActivity(LoginQuickActivity.class);
                }
                break;
            case R.id.ll_home_search:
                startActivity(SearchActivity.class);
                break;
            case R.id.iv_add_channel:

                // Tab position and list snapshot are taken before the dialog edits mSelectedDatas
                // through the OnChannelListener callbacks.
                final int selectedTabPosition = tabLayout.getSelectedTabPosition();
                mOldSelectedDatas = new ArrayList<>();
                mOldSelectedDatas.addAll(mSelectedDatas);
                dialogFragment = ChannelFragmentDialog.newInstance(mSelectedDatas, mUnSelectedDatas);
                dialogFragment.setOnChannelListener(ArticleFragment.this);
                dialogFragment.show(getChildFragmentManager(), "CHANNEL");
                dialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Only a changed selection rebuilds pages, restores the old tab position,
                        // recomputes the strip width and persists the lists.
                        if (!compare(mOldSelectedDatas, mSelectedDatas)) {
                            initVpAdapter();
                            mViewPager.setCurrentItem(selectedTabPosition);
                            ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
                            // Reset to 0 before measuring; otherwise the old minimum would count
                            // in the measured width and the strip would keep growing.
                            slidingTabStrip.setMinimumWidth(0);
                            slidingTabStrip.measure(0, 0);
                            slidingTabStrip.setMinimumWidth(slidingTabStrip.getMeasuredWidth() + mIvAddChannel.getMeasuredWidth());

                            // Replaces the current user's row: anonymous users save only locally
                            // under key "", and logged-in users go through initPut, which also
                            // uploads.
                            channelDao.deleteByKey(SetData.getUserID());
                            if (TextUtils.isEmpty(SetData.getUserID())) {
                                channelDao.insertOrReplace(new Channel("", mGson.toJson(mSelectedDatas), mGson.toJson(mUnSelectedDatas)));
                            } else {
                                initPut();
                            }
                        }
                    }
                });
                break;
            case R.id.iv_inapp_close://关闭底部
                mLlInappPic.setVisibility(View.GONE);
                SetData.setBottomRedPicket("GONE");
                break;
            case R.id.iv_inapp_pic:
                // Anonymous taps open login with the isExitDialog extra; logged-in taps open the
                // invite page and log an event carrying the user id.
                if (TextUtils.isEmpty(SetData.getUserID())) {
                    Intent intent = new Intent(getActivity(), LoginQuickActivity.class);
                    intent.putExtra("isExitDialog", "yesDialog");
                    startActivity(intent);
                } else {
                    startActivity(InvitationFriendsNewActivity.class);
                    MobclickAgent.onEvent(mContext, "Invite_friends", SetData.getUserID());
                }
                break;
            case R.id.iv_ad_close:
                // Hidden until a later setGifPath call makes the strip visible again.
                mLlBottomAd.setVisibility(View.GONE);
                break;
            case R.id.iv_bottom_ad:
                clickBottomImg();
                break;
        }
    }

    /**
     * Type "0" opens the ad redirect URL. Other types open the dialog activity when logged in, or
     * login otherwise. Before any HomeDialogBean or ad arrives, small_img_type is null and the catch
     * absorbs the error.
     */
    private void clickBottomImg() {
        try {
            if (small_img_type.equals("0")) {
                Map<String, String> map = new HashMap<>();
                map.put("statistic_data", "点击");
                MobclickAgent.onEvent(mContext, "HomePage_bottom_ad", map);
                Intent adIntent = new Intent(mContext, AdWebViewActivity.class);
                adIntent.putExtra("clickUrl", redirectUrl);
                adIntent.putExtra("title", "");
                startActivity(adIntent);
            } else {
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    // The dialog bean is rebuilt from the three fields stored by the dialog
                    // subscription.
                    FunctionManage.startDialogActivity(mContext, new HomeDialogBean.DataBean(pop_id, ac_url, ac_type));
                } else {
                    startActivity(new Intent(mContext, LoginQuickActivity.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves both lists locally under the user id, then posts them as the form field "data" to
     * addchannel/add. No listener is set, so the response is not handled here.
     */
    private void initPut() {
        like = new ArrayList<>();
        nolike = new ArrayList<>();
        // 用于数据库更新
        channelDao.insertOrReplace(new Channel(SetData.getUserID(), mGson.toJson(mSelectedDatas), mGson.toJson(mUnSelectedDatas)));

        like.addAll(mSelectedDatas);
        nolike.addAll(mUnSelectedDatas);

        String like_json = mGson.toJson(like);
        String nolike_json = mGson.toJson(nolike);
        // Example: like [A] and nolike [] give {"like":[A],"nolike":[]}, with each list serialized
        // by Gson.
        String all_json = "{" + "\"like\":" + like_json + "," + "\"nolike\":" + nolike_json + "}";

        ServerControl sc = new ServerControl(1, TopAction.getContentUrl() + "addchannel/add", new Object[]{"data", all_json});
        sc.startVolley();
    }


    /**
     * True only when both lists have the same size and equal elements after both are sorted in
     * place with Collections.sort, so order is ignored: [A,B] vs [B,A] gives true, [A,B] vs [A,C]
     * gives false.
     */
    public static <T extends Comparable<T>> boolean compare(List<T> a, List<T> b) {
        boolean flag = true;//true相等  false不相等
        if (a.size() == b.size()) {
            Collections.sort(a);
            Collections.sort(b);
            for (int i = 0; i < a.size(); i++) {
                if (!a.get(i).equals(b.get(i))) {
                    flag = false;
                    return flag;
                }
            }
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Rebuilds both lists by priority: server data when infoEntity is set, else the stored row for
     * the current user id, else the empty view. initEvent runs in every case, so no channels still
     * yields an empty pager and channel id "0".
     */
    private void getTitleData() {

        Channel channel_json = channelDao.load(SetData.getUserID());
        mUnSelectedDatas = new ArrayList<>();
        mSelectedDatas = new ArrayList<>();

        if (infoEntity != null) {
            {
                List<InfoEntity.DataBean.LikeBean> like = infoEntity.getData().getLike();
                List<InfoEntity.DataBean.NolikeBean> nolike = infoEntity.getData().getNolike();

                for (int i = 0; i < like.size(); i++) {
                    // The constructor with a script is used only when the server entry has one.
                    if (like.get(i).getScript() != null) {
                        mSelectedDatas.add(new ChannelBean(like.get(i).getId(), like.get(i).getName(), like.get(i).getWeight(), like.get(i).getUrl(), like.get(i).getScript()));
                    } else {
                        mSelectedDatas.add(new ChannelBean(like.get(i).getId(), like.get(i).getName(), like.get(i).getWeight(), like.get(i).getUrl()));
                    }
                }
                if (nolike.size() > 0) {//防止默认频道webId为空指针错误
                    for (int i = 0; i < nolike.size(); i++) {
                        if (nolike.get(i).getScript() != null) {
                            mUnSelectedDatas.add(new ChannelBean(nolike.get(i).getId(), nolike.get(i).getName(), nolike.get(i).getWeight(), nolike.get(i).getUrl(), nolike.get(i).getScript()));
                        } else {
                            mUnSelectedDatas.add(new ChannelBean(nolike.get(i).getId(), nolike.get(i).getName(), nolike.get(i).getWeight(), nolike.get(i).getUrl()));
                        }
                    }
                }
            }
            // The city channel is considered only when both city name and city code are known.
            if (!TextUtils.isEmpty(SetData.getLocationCity()) && !TextUtils.isEmpty(SetData.getLocationCityCode())) {
                addCityChannel();
            }
            // Clears every stored row before saving the fresh lists, so rows of other user ids are
            // dropped too.
            channelDao.deleteAll();
            if (TextUtils.isEmpty(SetData.getUserID())) {
                channelDao.insertOrReplace(new Channel("", mGson.toJson(mSelectedDatas), mGson.toJson(mUnSelectedDatas)));
            } else {
                initPut();
            }
        } else if (channel_json != null) {
            String selectTitle = channel_json.getSelectJson();
            String unSelectTitle = channel_json.getUnSelectJson();
            // Gson rebuilds the stored JSON arrays; the TypeToken keeps the element type as
            // ChannelBean.
            List<ChannelBean> selecteData = mGson.fromJson(selectTitle, new TypeToken<List<ChannelBean>>() {
            }.getType());
            List<ChannelBean> unselecteData = mGson.fromJson(unSelectTitle, new TypeToken<List<ChannelBean>>() {
            }.getType());
            mSelectedDatas.addAll(selecteData);
            mUnSelectedDatas.addAll(unselecteData);
        } else {
            mSrNoEmptyView.setVisibility(View.VISIBLE);
        }
        initEvent();
    }


    /**
     * The city channel "888" becomes the third tab (the last one, with fewer channels) only when
     * the first channel is a native list (empty URL) and "888" is in neither list. Returns whether
     * it was added.
     */
    private boolean addCityChannel() {
        // Example: selected [A,B,C,D] with A native gives [A,B,888,C,D]; selected [A] gives
        // [A,888]; an empty list or a first channel with a URL adds nothing.
        if (mSelectedDatas.size() > 0 && TextUtils.isEmpty(mSelectedDatas.get(0).getUrl())
                && !useLoop(mSelectedDatas, "888") && !useLoop(mUnSelectedDatas, "888")) {
            mSelectedDatas.add(Math.min(2, mSelectedDatas.size()), new ChannelBean("888", SetData.getLocationCity(), "1", ""));
            return true;
        }
        return false;
    }

    /**
     * Linear scan comparing each item's id with equals; an empty list returns false.
     */
    public static boolean useLoop(List<ChannelBean> arr, String targetValue) {
        for (int i = 0; i < arr.size(); i++) {
            if (arr.get(i).getId().equals(targetValue))
                return true;
        }
        return false;
    }

    /**
     * On success fastjson parses the body into infoEntity. After any result the divider and
     * add-channel icon are shown and getTitleData runs, so a failed request falls back to earlier
     * data or the stored row. Exceptions are reported.
     */
    private void initChannel() {
        sc = new ServerControl(1, TopAction.getContentUrl() + "channel/get/", new Object[0]);
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        infoEntity = JSON.parseObject(sr.bodyData.toString(), InfoEntity.class);
                    }
                    line.setVisibility(View.VISIBLE);
                    mIvAddChannel.setVisibility(View.VISIBLE);

                    getTitleData();
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }

    @Override
    public void onItemMove(int starPos, int endPos) {
        listMove(mSelectedDatas, starPos, endPos);
    }

    @Override
    public void onMoveToMyChannel(int starPos, int endPos) {
        try {
            ChannelBean remove = mUnSelectedDatas.remove(starPos);
            remove.setWeight("1");
            mSelectedDatas.add(endPos, remove);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(mContext, e);
        }
    }

    @Override
    public void onMoveToOtherChannel(int starPos, int endPos) {
        try {
            ChannelBean channelBean = mSelectedDatas.remove(starPos);
            channelBean.setWeight("0");
            mUnSelectedDatas.add(endPos, channelBean);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(mContext, e);
        }
    }

    /**
     * endPos refers to the list after removal: [A,B,C] moved from 0 to 2 gives [B,C,A].
     */
    private void listMove(List data, int starPos, int endPos) {
        Object o = data.get(starPos);
        data.remove(starPos);
        data.add(endPos, o);
    }

    /**
     * Id of the channel on the current page, or "" when there are no channels; relies on pager
     * index i matching mSelectedDatas index i.
     */
    public String getCurrentChannelCode() {
        String key;
        if (mSelectedDatas != null && mSelectedDatas.size() > 0) {
            int currentItem = mViewPager.getCurrentItem();
            key = mSelectedDatas.get(currentItem).getId();
        } else {
            key = "";
        }
        return key;
    }

    @Override
    public void onDestroyView() {
        // Releasing the handlers stops events from touching views of a destroyed hierarchy.
        super.onDestroyView();
        // 取消订阅: onCreateView subscribes again when the view comes back
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        channelSubscription.unsubscribe();
        dialogSubscription.unsubscribe();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            RxBus.getDefault().post("hideTipView");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("头条");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("头条");
    }
}
