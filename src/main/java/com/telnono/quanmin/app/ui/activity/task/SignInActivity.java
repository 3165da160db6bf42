/*
 * Shows the daily sign-in task screen: the current sign state and reward, a grid of sign days, a
 * list of shared items and a rotating banner. onCreate wires the views, then starts initData and
 * initHighShare. A successful initData fills the views, stores signInBeanData and
 * advertisementList, and calls getBannerAd. That request ends in onADLoaded or onNoAD, which build
 * adBanner and hand it to setBanner. Tapping the sign button goes through signIn to toSign, whose
 * success calls initData again, and an RxBus string "refreshSign" also reloads. The subscription
 * opened in onCreate is released in onDestroy.
 */
package com.telnono.quanmin.app.ui.activity.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.donkingliang.banner.CustomBanner;
import com.google.gson.Gson;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.SignInBean;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.ui.adapter.MyGvSignAdapter;
import com.telnono.quanmin.app.ui.adapter.NewsListAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.fragment.ListLoadFragment;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.MyGridView;
import com.telnono.quanmin.app.ui.widget.MyListView;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.ui.widget.dialog.SignSucceedDialog;
import com.telnono.quanmin.app.utils.AdConstant;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import rx.Subscription;

/**
 * 签到
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener, NativeAD.NativeAdListener {
    private TextView mTvSignCumulative;
    private TextView mTvHowMakeMoney;
    private TextView mTvSignIn;
    private ScrollView mScSign;
    private NewsListAdapter signsListAdapter;
    private LinearLayout mLlShareSign;
    private ListLoadFragment mLoadLayout;
    private ScrollView mSrNoEmptyView;
    private TextView mTvSignTitle;
    private MyGridView mGvSign;
    /**
     * Latest sign-in payload from initData. It is null until the first successful load, and signIn
     * ignores taps while it is null.
     */
    private SignInBean.DataBean signInBeanData;
    private LinearLayout mLlSignRulers;
    /**
     * Server picture entries from the last load. Both ad callbacks read them to place these
     * pictures ahead of any native ads.
     */
    private List<SignInBean.DataBean.AdvertisementBean> advertisementList;
    private Subscription subscription;
    /**
     * Native ads from the most recent onADLoaded call that returned at least one ad.
     */
    private List<NativeADDataRef> adList;
    private CustomBanner signBanner;
    /**
     * Pages last handed to the banner. onStart restarts turning only when this is non-empty.
     */
    private List<SignInBean.DataBean.AdvertisementBean> adBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        setTitle("签到");
        initViewId();
        initData();
        initHighShare();
        // Content stays hidden behind the loading layout until initData's callback switches the
        // visibility.
        mScSign.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        // Only the exact string refreshSign reloads, and other posted strings are ignored. The
        // reload does not show the loading layout first.
        subscription = RxBus.getDefault().toObservable(String.class)
                .subscribe(it -> {
                    if (it.equals("refreshSign")) {
                        initData();
                    }
                });
        signBanner.setOnPageClickListener(new CustomBanner.OnPageClickListener<SignInBean.DataBean.AdvertisementBean>() {
            @Override
            public void onPageClick(int position, SignInBean.DataBean.AdvertisementBean data) {
                MobclickAgent.onEvent(mContext, "banner", SetData.getUserID());
                // A server picture on page 0 opens the invitation screen.
                // A page that holds a native ad lets the ad take the click itself.
                if (position == 0 && data.getAd() == null) {
                    startActivity(new Intent(mContext, InvitationFriendsNewActivity.class));
                    MobclickAgent.onEvent(mContext, "Invite_friends", SetData.getUserID());
                } else {//去广告跳转页
                    if (data.getAd() != null)
                        data.getAd().onClicked(signBanner);
                }
            }
        });
    }

    private void initHighShare() {
        // The shared-items section becomes visible only when the response holds a non-empty data
        // array. A success with an empty array leaves its visibility unchanged.
        ServerControl sc = new ServerControl(1, (TopAction.getTaskUrl() + "Highshare/listSign"));
        sc.serverListener = new ServerControl.ServerListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        // optJSONArray returns null when data is missing or is not an array. The
                        // toString call then throws, and the catch hides the section.
                        JSONArray jsonArray = sr.bodyData.optJSONArray("data");
                        List<TitleBean> signBean = JSON.parseArray(jsonArray.toString(), TitleBean.class);
                        if (signBean != null && signBean.size() > 0) {
                            mLlShareSign.setVisibility(View.VISIBLE);
                            // Appends to the adapter's current items. initHighShare runs once per
                            // onCreate, so the list is filled once.
                            signsListAdapter.add(signBean);
                        }
                    } else {
                        mLlShareSign.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                    mLlShareSign.setVisibility(View.GONE);
                }
            }
        };
        sc.startVolley();
    }

    private void initData() {
        // Reads the sign state with tid 10. toSign posts the same tid to the editsec endpoint.
        ServerControl sc = new ServerControl(1, (TopAction.getTaskUrl() + "TaskSign/searchsec"),
                "tid","10");
        sc.serverListener = new ServerControl.ServerListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        Gson gson = new Gson();
                        SignInBean signInBean = gson.fromJson(sr.bodyData.toString(), SignInBean.class);
                        signInBeanData = signInBean.getData();
                        // A success with no data object leaves every view unchanged, including the
                        // loading layout.
                        if (signInBeanData != null) {
                            mTvSignCumulative.setText("签到累计:" + signInBeanData.getAccumulative() + "金币");
                            mTvSignTitle.setText(signInBeanData.getTitle());
                            // Clickability set here must agree with signIn, which acts only on
                            // states 1 and 3. Any other state leaves the button as it was.
                            switch (signInBean.getData().getSignState()) {
                                case 1://未签到
                                    mTvSignIn.setClickable(true);
                                    mTvSignIn.setText("签到");
                                    mTvSignIn.setTextColor(Color.WHITE);
                                    mTvSignIn.setBackgroundResource(R.drawable.iv_sign_bg);
                                    break;
                                case 2://已经签到
                                    mTvSignIn.setClickable(false);
                                    mTvSignIn.setTextColor(Color.parseColor("#acacac"));
                                    // With a next-day reward of 20, the button reads 明日签到可领20金币,
                                    // and the 20 is shown in red.
                                    mTvSignIn.setText(Html.fromHtml("明日签到可领<font color='#e53836'>" + signInBeanData.getSignCoinNext() + "</font>金币"));
                                    mTvSignIn.setBackgroundResource(R.drawable.iv_signed_bg);
                                    break;
                                case 3://已经得金币
                                    mTvSignIn.setClickable(true);
                                    mTvSignIn.setText("立刻抽奖");
                                    mTvSignIn.setTextColor(Color.WHITE);
                                    mTvSignIn.setBackgroundResource(R.drawable.iv_sign_bg);
                                    break;
                            }
                            List<SignInBean.DataBean.ListBean> signList = signInBeanData.getList();
                            // A null or empty list keeps the previous adapter, so the grid still
                            // shows the last days it had.
                            if (signList != null && signList.size() > 0)
                                mGvSign.setAdapter(new MyGvSignAdapter(mContext, signList, signInBeanData.getSmallIcons()));
                            // Stored before the ad request so the ad callbacks can put these
                            // pictures first. Each reload starts a fresh ad request and rebuilds
                            // the banner.
                            advertisementList = signInBeanData.getAdvertisement();
                            getBannerAd();
                            mScSign.setVisibility(View.VISIBLE);
                            mLoadLayout.setVisibility(View.GONE);
                            mSrNoEmptyView.setVisibility(View.GONE);
                        }
                    } else {
                        mScSign.setVisibility(View.GONE);
                        mLoadLayout.setVisibility(View.GONE);
                        mSrNoEmptyView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                    mScSign.setVisibility(View.GONE);
                    mLoadLayout.setVisibility(View.GONE);
                    mSrNoEmptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        sc.startVolley();
    }

    private void initViewId() {
        mTvSignCumulative = findViewById(R.id.tv_sign_cumulative);
        mTvHowMakeMoney = findViewById(R.id.tv_how_make_money);
        mTvSignIn = findViewById(R.id.tv_sign_in);
        mScSign = findViewById(R.id.sv_sign);
        mSrNoEmptyView = findViewById(R.id.sr_no_emptyview);
        mLlShareSign = findViewById(R.id.ll_share_sign);
        MyListView mLvSign = findViewById(R.id.listView_sign);
        // The loading layout is declared as a fragment, so it is found through the support
        // fragment manager rather than findViewById.
        mLoadLayout = (ListLoadFragment) getSupportFragmentManager().findFragmentById(R.id.fra_list_load);
        mTvSignTitle = findViewById(R.id.tv_sign_title);
        mLlSignRulers = findViewById(R.id.ll_sign_rulers);
        TextView mTvSignRuler1 = findViewById(R.id.tv_sign_ruler1);
        TextView mTvSignRuler2 = findViewById(R.id.tv_sign_ruler2);
        // Fixed rule texts are set once here and shown or hidden as one panel through
        // mLlSignRulers.
        mTvSignRuler1.setText(Html.fromHtml("连签<font color='#e53836'>7天</font>，可获得持续增长的金币"));
        mTvSignRuler2.setText(Html.fromHtml("若断签，系统从<font color='#e53836'>第1天</font>重新计算"));
        mGvSign = findViewById(R.id.gv_sign);
        signBanner = findViewById(R.id.sign_banner);
        // Each page change animates for 300 ms.
        signBanner.setScrollDuration(300);
        //创建适配器
        signsListAdapter = new NewsListAdapter(mContext, new ArrayList(), "gone");
        mLvSign.setAdapter(signsListAdapter);
        mTvSignIn.setOnClickListener(this);
        mTvHowMakeMoney.setOnClickListener(this);
        findViewById(R.id.ll_signin).setOnClickListener(this);
        findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        findViewById(R.id.iv_hs_money).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_how_make_money:
                // Toggles the rules panel. A tap on ll_signin or the back key only ever closes it.
                if (mLlSignRulers.getVisibility() == v.VISIBLE) {
                    mLlSignRulers.setVisibility(v.GONE);//隐藏签到规则介绍
                } else {
                    mLlSignRulers.setVisibility(v.VISIBLE);//显示签到规则介绍
                }
                break;
            case R.id.ll_signin:
                if (mLlSignRulers.getVisibility() == View.VISIBLE)
                    mLlSignRulers.setVisibility(View.GONE);
                break;
            case R.id.iv_hs_money:
                // Opens the home screen with a task extra, then posts two strings on RxBus for
                // whichever listeners handle them.
                Intent intent1 = new Intent(mContext, HomeActivity.class);
                intent1.putExtra("task", "task");
                startActivity(intent1);
                RxBus.getDefault().post("changeFra");
                RxBus.getDefault().post("changeHs");
                break;
            case R.id.tv_sign_in://签到
                signIn();
                break;
            case R.id.ll_no_emptyview://点击重新加载
                // Shows the loading layout again while the retry runs.
                mScSign.setVisibility(View.GONE);
                mSrNoEmptyView.setVisibility(View.GONE);
                mLoadLayout.setVisibility(View.VISIBLE);
                initData();
                break;
        }
    }

    /**
     * 签到
     */
    private void signIn() {
        // Taps before the first load, or while in state 2, do nothing.
        if (signInBeanData != null) {
            switch (signInBeanData.getSignState()) {
                case 1://点击签到
                    MobclickAgent.onEvent(mContext, "Sign_in", SetData.getUserID());
                    // The dialog stays up until toSign's callback dismisses it, whether the call
                    // succeeds, fails or throws.
                    LoadDialog.show(mContext);
                    toSign();
                    break;
                case 3://立刻抽奖
                    startActivity(new Intent(mContext, EveryDayLotteryActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 签到
     */
    private void toSign() {
        ServerControl sc = new ServerControl(1, (TopAction.getTaskUrl() + "TaskSign/editsec"),
                "tid","10");
        sc.serverListener = new ServerControl.ServerListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    LoadDialog.dismiss(mContext);
                    if (sr.isContinue) {
                        // optJSONObject returns null when data is missing, so optString throws.
                        // The catch then dismisses the dialog.
                        String coins = sr.bodyData.optJSONObject("data").optString("coins");
                        // Reloads the state regardless of the coins value, so the button moves out
                        // of state 1.
                        initData();
                        // optString returns an empty string instead of null, so the isEmpty check
                        // decides. An empty coins value skips the success dialog.
                        if (coins != null && !TextUtils.isEmpty(coins)) {
                            // Uses the framework fragment manager, unlike the support manager that
                            // holds the loading fragment.
                            SignSucceedDialog.newInstance(coins).show(getFragmentManager(), "ShowSignSucceed");
                        }
                    } else {
                        // The message is read from an object under msg. If that object is absent
                        // the call throws, and no toast is shown.
                        String optString = sr.bodyData.optJSONObject("msg").optString("msg");
                        if (!TextUtils.isEmpty(optString)) {
                            NToast.shortToast(mContext, optString);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                    LoadDialog.dismiss(mContext);
                }
            }
        };
        sc.startVolley();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // subscription is assigned in onCreate, so it is non-null by the time the activity is
        // destroyed.
        if (!subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }

    /**
     * banner 广告
     */
    private void getBannerAd() {
        NativeAD mADManager;
        // Each call builds a new NativeAD with this activity as listener. loadAD requests 4 ads,
        // and the result arrives in onADLoaded or onNoAD.
        mADManager = new NativeAD(mContext, AdConstant.getAPPADID(), AdConstant.getSignInBannerID(), this);
        mADManager.loadAD(4);
        mADManager.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        mADManager.setBrowserType(BrowserType.Inner);
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> list) {
        // Page order is the server pictures first, in their list order, then each loaded native
        // ad. The page renderer and the click listener tell them apart by whether a page holds an ad.
        if (list != null && list.size() > 0) {
            adList = list;
            adBanner = new ArrayList<>();
            if (advertisementList != null && advertisementList.size() > 0) {//数据json
                for (int m = 0; m < advertisementList.size(); m++) {
                    // Each entry is rebuilt from its picture URL alone. With 2 pictures and 3 ads,
                    // pages 0 and 1 are pictures and pages 2 to 4 are ads, so a tap on page 0
                    // opens the invitation screen.
                    adBanner.add(m, new SignInBean.DataBean.AdvertisementBean(advertisementList.get(m).getPictureUrl()));
                }
            }
            for (int n = 0; n < adList.size(); n++) {//广点通广告
                adBanner.add(new SignInBean.DataBean.AdvertisementBean(adList.get(n)));
                // Every ad is reported as exposed, and a statistic is logged, as soon as it is
                // added, before its page is shown.
                adList.get(n).onExposured(signBanner);
                FunctionManage.foundBuriedPoint(mContext, "statistic_data", "曝光", "GDT_AD");
            }
            setBanner(adBanner);
        }
    }

    private void setBanner(List<SignInBean.DataBean.AdvertisementBean> adBanner) {
        // Each call replaces the banner's pages with the given list and restarts turning.
        signBanner.setPages(new CustomBanner.ViewCreator<SignInBean.DataBean.AdvertisementBean>() {
            @Override
            public View createView(Context context, int position) {
                // Every page inflates the same layout, and updateUI chooses which part of it is
                // visible.
                return LayoutInflater.from(context).inflate(R.layout.sign_banner_ad, null);
            }

            @Override
            public void updateUI(Context context, View view, int i, SignInBean.DataBean.AdvertisementBean data) {
                TextView mTvSignBannerTitle = view.findViewById(R.id.tv_sing_banner_title);
                ImageView mIvSingBanner = view.findViewById(R.id.iv_sing_banner);
                ImageView mIvBannerFirst = view.findViewById(R.id.iv_banner_first);
                LinearLayout mLlBanner = view.findViewById(R.id.ll_banner);
                // A server picture shows only the full-width picture. Ad pages show the ad's image and
                // title.
                if (data.getAd() == null) {
                    mLlBanner.setVisibility(View.GONE);
                    mIvBannerFirst.setVisibility(View.VISIBLE);
                    Glide.with(context).load(data.getPictureUrl()).into(mIvBannerFirst);
                } else {
                    mLlBanner.setVisibility(View.VISIBLE);
                    mIvBannerFirst.setVisibility(View.GONE);
                    Glide.with(context).load(data.getAd().getImgUrl()).into(mIvSingBanner);
                    mTvSignBannerTitle.setText(data.getAd().getTitle());
                }
            }
        }, adBanner);
        // Pages advance every 2500 ms. onStop stops turning, and onStart restarts it with the same
        // interval.
        signBanner.startTurning(2500);
    }

    @Override
    public void onNoAD(AdError adError) {
        // Falls back to server pictures only. With none, setBanner is not called and the banner
        // keeps any pages it already had.
        adBanner = new ArrayList<>();
        if (advertisementList != null && advertisementList.size() > 0) {//数据json
            for (int m = 0; m < advertisementList.size(); m++) {
                adBanner.add(m, new SignInBean.DataBean.AdvertisementBean(advertisementList.get(m).getPictureUrl()));
            }
            setBanner(adBanner);
        }
    }

    @Override
    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

    }

    @Override
    public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Skips restarting when no pages have been built yet.
        if (adBanner != null && adBanner.size() > 0)
            signBanner.startTurning(2500);
    }

    @Override
    protected void onStop() {
        super.onStop();
        signBanner.stopTurning();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open rules panel first, and the next back press reaches the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK && mLlSignRulers.getVisibility() == View.VISIBLE)) {
            mLlSignRulers.setVisibility(View.GONE);//隐藏签到规则介绍
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
