/*
 * Builds the user center screen: it shows login buttons or the signed-in profile, cash, coin and
 * diamond balances, a banner, a grouped menu list and one native ad row, and it routes every tap
 * to another screen. onCreateView binds the views and calls initUser, which sets visibility from
 * the login state and the app channel and starts up to three server requests: notification count,
 * user info and, outside channel "0", a popup. RxBus string events call initUser again after login
 * or profile changes. WeChat or QQ login goes through authListener and postLogin, which saves the
 * session and posts "edLogin" to refresh the screen. The user-info response builds the list
 * adapter and then loads the ad that onADLoaded inserts into that list.
 */
package com.telnono.quanmin.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.HomeDialogBean;
import com.telnono.quanmin.app.server.bean.MyNotificationBean;
import com.telnono.quanmin.app.server.bean.NewUserBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerControlNew;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.activity.BindingPhoneActivity;
import com.telnono.quanmin.app.ui.activity.BindingPhoneUpdateActivity;
import com.telnono.quanmin.app.ui.activity.FoundWebViewActivity;
import com.telnono.quanmin.app.ui.activity.LoginActivity;
import com.telnono.quanmin.app.ui.activity.LoginQuickActivity;
import com.telnono.quanmin.app.ui.activity.MyCollectActivity;
import com.telnono.quanmin.app.ui.activity.MyDetailAttentionActivity;
import com.telnono.quanmin.app.ui.activity.MyDiscipleActivity;
import com.telnono.quanmin.app.ui.activity.MyIncomeCashActivity;
import com.telnono.quanmin.app.ui.activity.MyIncomeDiamondActivity;
import com.telnono.quanmin.app.ui.activity.MyIncomeNewActivity;
import com.telnono.quanmin.app.ui.activity.MyNotificationActivity;
import com.telnono.quanmin.app.ui.activity.PersonalInformationNewActivity;
import com.telnono.quanmin.app.ui.activity.ReadHistoryActivity;
import com.telnono.quanmin.app.ui.activity.SetActivity;
import com.telnono.quanmin.app.ui.activity.ShareIncomeActivity;
import com.telnono.quanmin.app.ui.activity.TaskNewActivity;
import com.telnono.quanmin.app.ui.activity.task.HelpFeedBackActivity;
import com.telnono.quanmin.app.ui.activity.task.InvitationFriendsNewActivity;
import com.telnono.quanmin.app.ui.activity.task.InvitationNumberActivity;
import com.telnono.quanmin.app.ui.activity.task.SignInActivity;
import com.telnono.quanmin.app.ui.adapter.UserCenterNewAdapter;
import com.telnono.quanmin.app.ui.base.BaseFragment;
import com.telnono.quanmin.app.ui.widget.CheckDoubleClickListener;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.MyListView;
import com.telnono.quanmin.app.ui.widget.MyWaveView;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.ui.widget.OnCheckDoubleClick;
import com.telnono.quanmin.app.ui.widget.dialog.ExitShowFragmentDialog;
import com.telnono.quanmin.app.ui.widget.dialog.InvitationFriendDialog;
import com.telnono.quanmin.app.utils.AdConstant;
import com.telnono.quanmin.app.utils.ImageLoaderBanner;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.UserLoginOut;
import com.telnono.quanmin.app.utils.img.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pl.droidsonroids.gif.GifImageView;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Acts as the click target for the header, the menu list items and the ad SDK callbacks. Most
 * state here is filled in by asynchronous server callbacks, so a field can still be null until its
 * request has returned.
 */
public class UserCenterNewFragment extends BaseFragment implements View.OnClickListener, OnCheckDoubleClick, UserCenterNewAdapter.UserItemOnClick, NativeAD.NativeAdListener {
    private TextView mTvUserName;
    private TextView mTvUserMoney;
    private TextView mTvUserGold;
    private TextView mTvUserDiamond;
    private TextView mTvUserTitle;
    private TextView mTvUserDes;
    private LinearLayout mLlUserHint;
    private RelativeLayout mRlUserInfo;
    private LinearLayout mLlMyLogin;
    private ImageView mIvMessageRemind;
    private CircleImageView mIvUserIcon;
    private TextView mTvLoginInfo;
    private LinearLayout mLlMyMoney;
    private LinearLayout mLlMyTask;
    private MyListView mLvUser;
    private Banner mBannerUser;
    private View mRootView;
    private ImageView mIvUserPic;
    private LinearLayout mLlUserPic;
    /**
     * Popup data from getUserDialog. It is kept so a tap on the small floating picture can open
     * the matching dialog screen.
     */
    private HomeDialogBean.DataBean data;
    /**
     * The RxBus subscription. It is replaced in initSubscription and released in onDestroy.
     */
    private Subscription subscription;
    /**
     * Private preferences file "config". Here it holds the date strings that limit the popup and
     * the exit dialog to once per day.
     */
    private SharedPreferences config;
    /**
     * Image URLs in the same order as bannerMap, so banner position i shows bannerMap entry i.
     */
    private List<String> bannerImg;
    /**
     * Banner entries from the user-info response. The banner click listener reads its jump URL by
     * position.
     */
    private List<NewUserBean.DataBean.SowingMapBean> bannerMap;
    /**
     * Menu groups for the list. Group index 1 is where onADLoaded puts the ad row.
     */
    private List<List<NewUserBean.DataBean.SubClassListBean>> subClassList;
    /**
     * Set by the "exitDialog" event and cleared on every onResume, so only the next resume can
     * show the exit dialog.
     */
    private boolean flag;
    /**
     * Rebuilt on each user-info response. onADLoaded needs it to refresh the list after adding the
     * ad row.
     */
    private UserCenterNewAdapter userCenterNewAdapter;
    /**
     * Label description from the user-info response. A non-empty value sends a tap on the hint bar
     * to the profile screen instead of sign-in.
     */
    private String labelDesc;
    /**
     * Filled from the third-party auth result in authListener and sent by postLogin. refresh_token
     * is only set by the WeChat path.
     */
    private String access_token;
    private String refresh_token;
    private String openId;

    /**
     * The root view is inflated only once and reused when the fragment's view is created again.
     * Binding, user loading and the subscription still run on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_user_center_new, container, false);
        }
        // Used by getUserDialog and onResume for the once-per-day checks.
        config = Objects.requireNonNull(getActivity()).getSharedPreferences("config", Context.MODE_PRIVATE);
        initView(mRootView);
        initUser();
        initSubscription();
        // This local named config hides the preferences field only inside this method. It makes
        // the share SDK ask for authorization each time user info is requested, so every login tap
        // goes through the platform again.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(Objects.requireNonNull(getActivity())).setShareConfig(config);
        return mRootView;
    }

    /**
     * Looks up all views and wires their listeners. Every click is routed through one
     * CheckDoubleClickListener wrapping this fragment, so taps arrive in onCheckDoubleClick.
     */
    private void initView(View mRootView) {
        mIvMessageRemind = (ImageView) mRootView.findViewById(R.id.iv_message_remind);
        mIvUserIcon = (CircleImageView) mRootView.findViewById(R.id.iv_user_icon);
        mTvUserTitle = (TextView) mRootView.findViewById(R.id.tv_user_title);
        mTvUserDes = (TextView) mRootView.findViewById(R.id.tv_user_des);
        mLlUserHint = (LinearLayout) mRootView.findViewById(R.id.ll_user_hint);
        mTvUserName = (TextView) mRootView.findViewById(R.id.tv_user_name);
        mTvUserMoney = (TextView) mRootView.findViewById(R.id.tv_user_money);
        mTvUserGold = (TextView) mRootView.findViewById(R.id.tv_user_gold);
        mTvUserDiamond = (TextView) mRootView.findViewById(R.id.tv_user_diamond);
        mLlMyMoney = (LinearLayout) mRootView.findViewById(R.id.ll_my_money);
        mRlUserInfo = (RelativeLayout) mRootView.findViewById(R.id.rl_user_info);
        mLlMyLogin = (LinearLayout) mRootView.findViewById(R.id.ll_my_login);
        mTvLoginInfo = (TextView) mRootView.findViewById(R.id.tv_login_info);
        // The wave view is started here and is not stopped anywhere in this class.
        MyWaveView mWaveView = (MyWaveView) mRootView.findViewById(R.id.waveView);
        mWaveView.startMove();
        mLlMyTask = (LinearLayout) mRootView.findViewById(R.id.ll_my_task);
        mBannerUser = (Banner) mRootView.findViewById(R.id.banner_user);
        mLvUser = (MyListView) mRootView.findViewById(R.id.lv_user);
        mIvUserPic = (ImageView) mRootView.findViewById(R.id.iv_user_pic);
        mLlUserPic = (LinearLayout) mRootView.findViewById(R.id.ll_user_pic);
        GifImageView ivTaskGif = (GifImageView) mRootView.findViewById(R.id.iv_task_gif);
        GifImageView ivWalletGif = (GifImageView) mRootView.findViewById(R.id.iv_wallet_gif);
        CheckDoubleClickListener checkDoubleClickListener = new CheckDoubleClickListener(this);
        mRootView.findViewById(R.id.iv_user_close).setOnClickListener(checkDoubleClickListener);
        mRootView.findViewById(R.id.ll_user_task).setOnClickListener(checkDoubleClickListener);
        mRootView.findViewById(R.id.ll_user_disciple).setOnClickListener(checkDoubleClickListener);
        mRootView.findViewById(R.id.ll_user_wallet).setOnClickListener(checkDoubleClickListener);
        mRootView.findViewById(R.id.top_layout_user).setOnClickListener(checkDoubleClickListener);
        mRootView.findViewById(R.id.ll_user_money).setOnClickListener(checkDoubleClickListener);
        mRootView.findViewById(R.id.ll_user_gold).setOnClickListener(checkDoubleClickListener);
        mRootView.findViewById(R.id.ll_user_diamond).setOnClickListener(checkDoubleClickListener);
        mRootView.findViewById(R.id.iv_wx_login).setOnClickListener(checkDoubleClickListener);
        mRootView.findViewById(R.id.iv_qq_login).setOnClickListener(checkDoubleClickListener);
        mRootView.findViewById(R.id.iv_phone_login).setOnClickListener(checkDoubleClickListener);
        mRootView.findViewById(R.id.ll_user_setting).setOnClickListener(checkDoubleClickListener);
        mRootView.findViewById(R.id.ll_user_message).setOnClickListener(checkDoubleClickListener);
        mLlUserHint.setOnClickListener(checkDoubleClickListener);
        mTvLoginInfo.setOnClickListener(checkDoubleClickListener);
        mIvUserPic.setOnClickListener(checkDoubleClickListener);
        mBannerUser.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The bounds check guards against taps before the user-info response has filled
                // bannerMap, or after a response with fewer entries.
                if (bannerMap == null || position < 0 || position >= bannerMap.size()) {
                    return;
                }
                // A non-empty user ID counts as logged in, here and in every other check in this
                // class. Logged-out users are sent to quick login instead.
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    FoundWebViewActivity.goFoundWebView(mContext, bannerMap.get(position).getJumpUrl(), "");
                } else {
                    startActivity(LoginQuickActivity.class);
                }
            }
        });
    }

    /**
     * Sets which views show from the login state and the app channel, then requests fresh data.
     * This is called at creation and again for most RxBus events, so it must stay safe to repeat.
     */
    private void initUser() {
        if (!TextUtils.isEmpty(SetData.getUserID())) {
            mLlMyLogin.setVisibility(View.GONE);
            mTvLoginInfo.setVisibility(View.GONE);
            mRlUserInfo.setVisibility(View.VISIBLE);
        } else {
            mRlUserInfo.setVisibility(View.GONE);
            mLlMyLogin.setVisibility(View.VISIBLE);
            mTvLoginInfo.setVisibility(View.VISIBLE);
        }
        // Channel "0" hides the money area, hint bar, task area and banner, and uses a different
        // prompt text. Any other channel shows the task area and gets the popup request below.
        if (!SetData.getAppChannel().equals("0")) {
            mTvLoginInfo.setText("登录立即领现金");
            mLlMyTask.setVisibility(View.VISIBLE);
        } else {
            mTvLoginInfo.setText("登录后更多精彩");
            mLlMyMoney.setVisibility(View.GONE);
            mLlUserHint.setVisibility(View.GONE);
            mLlMyTask.setVisibility(View.GONE);
            mBannerUser.setVisibility(View.GONE);
        }
        // These requests run asynchronously, so their responses can arrive in any order. Each
        // callback touches only its own views, except initGetUserInfo, which also shows or hides
        // the hint bar.
        initNotificationRed();
        initGetUserInfo();
        if (!SetData.getAppChannel().equals("0")) {
            getUserDialog();
        }
    }

    /**
     * The previous subscription is cancelled first, so a repeated onCreateView does not leave two
     * subscribers that would each run initUser for one event.
     */
    private void initSubscription() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = RxBus.getDefault().toObservable(String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // Four of the event names lead to the same full refresh.
                        // "refreshNotification" only updates the red dot, and any other string is
                        // ignored.
                        switch (s) {
                            case "getUserInfo":
                                initUser();
                                break;
                            case "edLogin":
                                initUser();
                                break;
                            case "refreshNotification":
                                initNotificationRed();
                                break;
                            case "refreshView":
                                initUser();
                                break;
                            case "refreshUserCenter":
                                initUser();
                                break;
                            // On this event the avatar and name are reset at once, without a
                            // server call, and the exit dialog is armed for the next onResume.
                            case "exitDialog":
                                mIvUserIcon.setImageResource(R.drawable.ic_launcher);
                                mTvUserName.setText("");
                                flag = true;
                                break;
                        }
                    }
                });
    }

    /**
     * Called through CheckDoubleClickListener for every view registered in initView. Entries that
     * need an account send logged-out users to quick login, while setting, message, money, gold
     * and diamond open their screens without that check.
     */
    @Override
    public void onCheckDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.iv_phone_login:
                startActivity(LoginActivity.class);
                break;
            case R.id.iv_wx_login:
                // Records a "user_login" analytics event tagged with the chosen platform before
                // the SDK request starts.
                Map<String, String> wxMap = new HashMap<>();
                wxMap.put("plat", "微信登录");
                MobclickAgent.onEvent(mContext, "user_login", wxMap);
                // The platform result comes back later through authListener. onActivityResult must
                // forward results to the SDK for that callback to fire.
                UMShareAPI.get(mContext).getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.iv_qq_login:
                Map<String, String> qqMap = new HashMap<>();
                qqMap.put("plat", "QQ登录");
                MobclickAgent.onEvent(mContext, "user_login", qqMap);
                UMShareAPI.get(mContext).getPlatformInfo(getActivity(), SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.tv_login_info:
                startActivity(LoginQuickActivity.class);
                break;
            case R.id.ll_user_money:
                startActivity(new Intent(mContext, MyIncomeCashActivity.class));
                break;
            case R.id.ll_user_gold:
                // Opens the same screen as the cash entry. The extra "isShowCoin" is the only
                // difference.
                Intent rlIntent = new Intent(mContext, MyIncomeCashActivity.class);
                rlIntent.putExtra("isShowCoin", "isShowCoin");
                startActivity(rlIntent);
                break;
            // Hides the floating picture for now and stores "GONE" through SetData.
            case R.id.iv_user_close:
                mLlUserPic.setVisibility(View.GONE);
                SetData.setBottomRedPicket("GONE");
                break;
            case R.id.iv_user_pic:
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    // Passes whatever getUserDialog last stored in data, so this shows the popup
                    // content from the latest response.
                    FunctionManage.startDialogActivity(mContext, data);
                } else {
                    startActivity(LoginQuickActivity.class);
                }
                break;
            // Opens the profile editor and records an analytics point, but only for logged-in
            // users. For others the tap does nothing.
            case R.id.top_layout_user:
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    startActivity(PersonalInformationNewActivity.class);
                    FunctionManage.foundBuriedPoint(mContext, "plat", "入口", "Perfect_userInfo");
                }
                break;
            case R.id.ll_user_setting:
                startActivity(SetActivity.class);
                break;
            case R.id.ll_user_message:
                startActivity(MyNotificationActivity.class);
                break;
            case R.id.ll_user_hint:
                // labelDesc comes from the last user-info response. With a description the hint
                // bar leads to profile completion, and without one it leads to sign-in.
                if (labelDesc != null && !TextUtils.isEmpty(labelDesc)) {
                    startActivity(PersonalInformationNewActivity.class);
                    FunctionManage.foundBuriedPoint(mContext, "plat", "入口", "Perfect_userInfo");
                } else {
                    startActivity(SignInActivity.class);
                }
                break;
            case R.id.ll_user_diamond:
                startActivity(new Intent(mContext, MyIncomeDiamondActivity.class));
                // Records a diamond-details statistic with the current user ID, which may be empty
                // for a logged-out user.
                FunctionManage.foundStatistics(mContext, "DiamondDetails", SetData.getUserID());
                break;
            case R.id.ll_user_task:
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    startActivity(TaskNewActivity.class);
                } else {
                    startActivity(LoginQuickActivity.class);
                }
                break;
            case R.id.ll_user_disciple:
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    startActivity(MyDiscipleActivity.class);
                } else {
                    startActivity(LoginQuickActivity.class);
                }
                break;
            case R.id.ll_user_wallet:
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    startActivity(MyIncomeNewActivity.class);
                } else {
                    startActivity(LoginQuickActivity.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the result of a WeChat or QQ platform login. Every outcome first closes the loading
     * dialog opened in onStart.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LoadDialog.show(getActivity(), "请稍后");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LoadDialog.dismiss(getActivity());
            // WeChat supplies a refresh token and QQ does not. postLogin chooses its request
            // fields by the URL built here, so the two URL strings must match the ones it
            // compares.
            if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                access_token = data.get("accessToken");
                refresh_token = data.get("refreshToken");
                openId = data.get("openid");
                postLogin(TopAction.getMemberUrl() + "wechat/login");
            } else if (platform.equals(SHARE_MEDIA.QQ)) {
                access_token = data.get("accessToken");
                openId = data.get("openid");
                postLogin(TopAction.getMemberUrl() + "qq/login");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LoadDialog.dismiss(getActivity());
            // Moments and Qzone errors are grouped with WeChat and QQ so the user sees the
            // matching install or network hint. Other platforms get no toast.
            if (platform.equals(SHARE_MEDIA.WEIXIN) || platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                NToast.shortToast(getActivity(), "打开微信失败，请检查网络并确定已安装微信最新版");
            } else if (platform.equals(SHARE_MEDIA.QQ) || platform.equals(SHARE_MEDIA.QZONE)) {
                NToast.shortToast(getActivity(), "打开QQ失败，请检查网络并确定已安装QQ最新版");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LoadDialog.dismiss(getActivity());
            NToast.shortToast(mContext, "登录取消");
        }
    };

    /**
     * Sends the platform tokens to the member service. The parameters are a flat array of
     * alternating names and values, and only the WeChat URL adds refresh_token. The open ID and
     * tokens come from the fields set in authListener just before this call.
     */
    private void postLogin(String login) {
        ServerControl sc;
        if (login.equals(TopAction.getMemberUrl() + "wechat/login")) {
            sc = new ServerControl(1, login, new Object[]{"openId", openId, "jpushRegistrationId", SetData.getRegistrationId(), "access_token", access_token, "refresh_token", refresh_token});
        } else {
            sc = new ServerControl(1, login, new Object[]{"openId", openId, "jpushRegistrationId", SetData.getRegistrationId(), "access_token", access_token});
        }
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                // Dismisses the loading dialog again, in case it is still open.
                LoadDialog.dismiss(mContext);
                try {
                    if (sr.isContinue) {
                        // The message sits nested at msg.msg. A missing msg object gives an empty
                        // string, and then no toast is shown.
                        String optString = sr.bodyData.optJSONObject("msg") != null
                                ? sr.bodyData.optJSONObject("msg").optString("msg") : "";
                        if (!TextUtils.isEmpty(optString)) {
                            NToast.shortToast(mContext, optString);
                        }
                        // After the session is saved, the invitation code is sent only if one is
                        // stored, the database is synced, and then "edLogin" is posted. The
                        // subscription turns that event into initUser, so the screen switches to
                        // the logged-in layout.
                        UserLoginOut.getInstance().SaveData(sr.bodyData.optJSONObject("data"));
                        if (!TextUtils.isEmpty(SetData.getKeyCode())) {
                            FunctionManage.setInvitationCode(mContext);
                        }
                        FunctionManage.syncDb(mContext);
                        RxBus.getDefault().post("edLogin");
                        RxBus.getDefault().post("picketClose");
                    } else {
                        // On failure a missing msg object throws inside the try, and the catch
                        // below logs it and reports it to analytics instead of crashing.
                        NToast.shortToast(mContext, sr.bodyData.optJSONObject("msg").optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(getContext(), e);
                }
            }
        };
        sc.startVolley();
    }

    /**
     * Loads popup settings for the user center. The big dialog shows at most once per calendar
     * day, and the small floating picture shows whenever the server asks for it.
     */
    private void getUserDialog() {
        ServerControl sc = new ServerControl(1, TopAction.getTaskUrl() + "Popup/searchperson", new Object[0]);
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.isContinue) {
                    try {
                        HomeDialogBean homeDialogBean = JSON.parseObject(sr.bodyData.toString(), HomeDialogBean.class);
                        if (homeDialogBean != null) {
                            data = homeDialogBean.getData();
                            if (data != null) {
                                // Compares today's date, formatted as yyyy-MM-dd in the device's
                                // default time zone, with the one stored last time. If they are
                                // equal the big dialog was already shown today and is skipped.
                                String userCenterToday = config.getString("userCenterNewDialog", "");
                                Date userCenterDate = new Date();
                                String userCenterTime = new SimpleDateFormat("yyyy-MM-dd").format(userCenterDate);
                                if (!userCenterTime.equals(userCenterToday)) {
                                    // Today's date is stored only when a big image URL exists. So
                                    // a day with no image does not block a later response on the
                                    // same day from showing the dialog.
                                    if (null != data.getBig_img_url() && !TextUtils.isEmpty(data.getBig_img_url())) {
                                        InvitationFriendDialog.newInstance(data.getBig_img_url(), data.getBig_ac_url()).show(getActivity().getFragmentManager(), "");
                                        config.edit().putString("userCenterNewDialog", userCenterTime).apply();
                                    }
                                }
                                // Type "1" shows the floating picture. A null type throws inside
                                // the try and is reported, and the picture stays as it was.
                                if (data.getSmall_img_type().equals("1")) {
                                    mLlUserPic.setVisibility(View.VISIBLE);
                                    // Glide caches the source image on disk, so the picture is not
                                    // downloaded again on every refresh.
                                    Glide.with(getActivity()).load(data.getSmall_img_url()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mIvUserPic);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext, e);
                    }
                }
            }
        };
        sc.startVolley();
    }

    /**
     * Asks the message service for the notification list and uses only its total for the red dot.
     * The dot is set INVISIBLE, not GONE, so the header layout keeps its space.
     */
    private void initNotificationRed() {
        ServerControl sc = new ServerControl(1, TopAction.getMessageUrl() + "Information/getList", new Object[0]);
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.isContinue) {
                    try {
                        MyNotificationBean myNotificationBean = JSON.parseObject(sr.bodyData.toString(), MyNotificationBean.class);
                        if (myNotificationBean != null) {
                            MyNotificationBean.DataBeanXXX data = myNotificationBean.getData();
                            if (data != null) {
                                if (data.getTotal() > 0) {
                                    mIvMessageRemind.setVisibility(View.VISIBLE);
                                } else {
                                    mIvMessageRemind.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(getContext(), e);
                    }
                }
            }
        };
        sc.startVolley();
    }

    /**
     * 获取用户信息
     */
    private void initGetUserInfo() {
        // Inside this lambda, this is the fragment, so the adapter's item clicks and the ad
        // callbacks come back to this class. Any exception while parsing or binding is caught and
        // reported, which leaves the views as they were before.
        ServerControlNew sc = new ServerControlNew(1, TopAction.getMemberUrl() + "api/personal/my");
        sc.serverListener = sr -> {
            try {
                if (sr.isContinue && sr.bodyData != null) {
                    NewUserBean newUserBean = JSON.parseObject(sr.bodyData.toString(), NewUserBean.class);
                    //用户昵称，头像，电话信息
                    if (!TextUtils.isEmpty(SetData.getUserID())) {
                        NewUserBean.DataBean.InfoBean userInfo = newUserBean.getData().getInfo();
                        String alias = userInfo.getAlias();
                        String headPortrait = userInfo.getHeadPortrait();
                        String mobile = userInfo.getMobile();
                        //更新参数或者数据
                        SetData.setHeadImg(headPortrait);
                        SetData.setUserName(alias);
                        SetData.setUserPhone(mobile);
                        //设置数据
                        mTvUserName.setText(alias);
                        // Skips the avatar load once the host activity is finishing, because Glide
                        // rejects a destroyed activity.
                        if (!mContext.isFinishing()) {
                            Glide.with(mContext).load(headPortrait).placeholder(R.drawable.ic_launcher).into(mIvUserIcon);
                        }
                        NewUserBean.DataBean.AccountBean userAccount = newUserBean.getData().getAccount();
                        mTvUserMoney.setText(userAccount.getCash());
                        mTvUserGold.setText(userAccount.getCoin());
                        mTvUserDiamond.setText(userAccount.getDiamond());
                        // The hint bar is shown here for channels other than "0". The label check
                        // below can hide it again.
                        if (!SetData.getAppChannel().equals("0")) {
                            mLlUserHint.setVisibility(View.VISIBLE);
                        }
                        NewUserBean.DataBean.LabelBean userLabel = newUserBean.getData().getLabel();
                        mTvUserTitle.setText(userLabel.getName());
                        // The label colors are integer codes that setIntTextColor maps to colors.
                        // An unknown code leaves the current color.
                        setIntTextColor(userLabel.getNameColor(), mTvUserTitle);
                        labelDesc = userLabel.getDesc();
                        // Without a description the hint bar is hidden. With one, the description
                        // text and its color are shown.
                        if (userLabel.getDesc() == null || TextUtils.isEmpty(labelDesc)) {
                            //没有标签描述时隐藏提示栏
                            mLlUserHint.setVisibility(View.GONE);
                        } else {
                            mTvUserDes.setText(labelDesc);
                            mTvUserDes.setVisibility(View.VISIBLE);
                            setIntTextColor(userLabel.getDescColor(), mTvUserDes);
                        }
                    }
                    //设置轮播数据
                    bannerMap = newUserBean.getData().getSowingMap();
                    // Builds the URL list in the same order as bannerMap. For example, three
                    // entries give three URLs, and tapping the second slide opens
                    // bannerMap.get(1).
                    if (bannerMap != null && bannerMap.size() > 0) {
                        bannerImg = new ArrayList<>();
                        for (int i = 0; i < bannerMap.size(); i++) {
                            bannerImg.add(bannerMap.get(i).getImgUrl());
                        }
                    }
                    mBannerUser.setImages(bannerImg)
                            .setImageLoader(new ImageLoaderBanner())
                            .start();
                    //设置listview
                    subClassList = newUserBean.getData().getSubClassList();
                    // A new adapter is built on every response, so an ad row added by an earlier
                    // onADLoaded is dropped until the next ad load.
                    userCenterNewAdapter = new UserCenterNewAdapter(mContext, subClassList);
                    mLvUser.setAdapter(userCenterNewAdapter);
                    userCenterNewAdapter.setUserItemOnClick(this);
                    //设置广告位
                    NativeAD nativeAD = new NativeAD(getActivity(), AdConstant.getAPPADID(), AdConstant.getUserCenterID(), this);
                    nativeAD.loadAD(1);
                    nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
                    nativeAD.setBrowserType(BrowserType.Inner);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(mContext, e);
            }

        };
        sc.startVolley();
    }

    /**
     * Positions come from the adapter. Positions 1 to 4 need a login and 5 to 8 open without one,
     * while any other position, including the ad row if it reports one, does nothing here.
     */
    @Override
    public void userItemOnClick(int position) {
        switch (position) {
            case 1:
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    startActivity(InvitationFriendsNewActivity.class);
                    MobclickAgent.onEvent(mContext, "Invite_friends", SetData.getUserID());
                } else {
                    startActivity(LoginQuickActivity.class);
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    startActivity(InvitationNumberActivity.class);
                } else {
                    startActivity(LoginQuickActivity.class);
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    startActivity(ShareIncomeActivity.class);
                } else {
                    startActivity(LoginQuickActivity.class);
                }
                break;
            case 4:
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    // A stored phone number means the user already has one, so the update screen
                    // opens with it. Otherwise the binding screen opens.
                    if (!TextUtils.isEmpty(SetData.getUserPhone())) {
                        Intent intent = new Intent(mContext, BindingPhoneUpdateActivity.class);
                        intent.putExtra("phone", SetData.getUserPhone());
                        startActivity(intent);
                    } else {
                        startActivity(BindingPhoneActivity.class);
                    }
                } else {
                    startActivity(LoginQuickActivity.class);
                }
                break;
            case 5:
                startActivity(MyCollectActivity.class);
                break;
            case 6:
                startActivity(ReadHistoryActivity.class);
                break;
            case 7:
                startActivity(MyDetailAttentionActivity.class);
                break;
            case 8:
                startActivity(HelpFeedBackActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Maps the server's color code to a text color: 0 is a dark gray, 1 red, 2 gray. Any other
     * code leaves the view's color unchanged.
     */
    private void setIntTextColor(int color, TextView tv) {
        switch (color) {
            case 0:
                tv.setTextColor(Color.parseColor("#212121"));
                break;
            case 1:
                tv.setTextColor(Color.RED);
                break;
            case 2:
                tv.setTextColor(Color.GRAY);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the share SDK. Without this, WeChat or QQ login would not
        // report back to authListener.
        UMShareAPI.get(Objects.requireNonNull(getActivity())).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page session that onResume opens.
        MobclickAgent.onPageEnd("我的");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The exit dialog is considered only after an "exitDialog" event and outside channel
            // "0", and at most once per day through the "isnoToday" key. flag is cleared on every
            // resume, so a later resume without a new event shows nothing.
            if (flag && !SetData.getAppChannel().equals("0")) {
                String isnoToday = config.getString("isnoToday", "");
                Date date = new Date();
                String time = new SimpleDateFormat("yyyy-MM-dd").format(date);
                if (!time.equals(isnoToday)) {
                    ExitShowFragmentDialog.newInstance().show(getActivity().getFragmentManager(), "ExitShowDialog");
                    config.edit().putString("isnoToday", time).apply();
                }
            }
            flag = false;
            MobclickAgent.onPageStart("我的");
        } catch (Exception e) {
            // Errors here, such as the activity being gone when the dialog is shown, are only
            // logged.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops RxBus events from reaching views that are being destroyed.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Banner auto-play runs only while the fragment is started. onStop stops it again.
        mBannerUser.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBannerUser.stopAutoPlay();
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> list) {
        if (list != null && list.size() > 0) {
            if (!SetData.getAppChannel().equals("0")) {
                if (userCenterNewAdapter != null && subClassList != null && subClassList.size() > 1) {
                    List<NewUserBean.DataBean.SubClassListBean> subClassListBeans = subClassList.get(1);
                    for (int i = 0; i < subClassListBeans.size(); i++) {
                        if (subClassListBeans.get(i).getIcon() == 99) {
                            subClassListBeans.remove(i);
                        }
                    }
                    subClassListBeans.add(0, new NewUserBean.DataBean.SubClassListBean(99,
                            list.get(0).getTitle(),
                            "",
                            "2",
                            2,
                            "",
                            list.get(0)
                    ));
                    userCenterNewAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * When no ad is returned, the list simply keeps its menu items.
     */
    @Override
    public void onNoAD(AdError adError) {

    }

    /**
     * Ad status changes are not used by this screen.
     */
    @Override
    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

    }

    /**
     * Ad errors are ignored. Any ad row already in the list stays until the adapter is rebuilt.
     */
    @Override
    public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {

    }
}
