/*
 * Builds the personal-center screen. It inflates one layout once, binds its views, and fills them
 * from three server calls (profile, the list of menu entries, the unread-notification count), a
 * native ad and an optional corner image. What shows depends on two checks: whether SetData holds
 * a user ID, and whether the app channel equals "0", which hides most earning and invite rows. An
 * RxBus string subscription lets other screens trigger refreshes or arm the exit dialog that
 * onResume shows at most once per date string. WeChat and QQ login run through UMShareAPI into
 * authListener and then postLogin, whose success posts "edLogin" back onto the bus so this
 * fragment reloads itself.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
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
import com.telnono.quanmin.app.server.bean.PersonBean;
import com.telnono.quanmin.app.server.bean.UserCenterBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.activity.BindingPhoneActivity;
import com.telnono.quanmin.app.ui.activity.BindingPhoneUpdateActivity;
import com.telnono.quanmin.app.ui.activity.LoginActivity;
import com.telnono.quanmin.app.ui.activity.LoginQuickActivity;
import com.telnono.quanmin.app.ui.activity.MyCollectActivity;
import com.telnono.quanmin.app.ui.activity.MyDetailAttentionActivity;
import com.telnono.quanmin.app.ui.activity.MyDiscipleActivity;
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
import com.telnono.quanmin.app.ui.base.BaseFragment;
import com.telnono.quanmin.app.ui.widget.CheckDoubleClickListener;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.MyWaveView;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.ui.widget.OnCheckDoubleClick;
import com.telnono.quanmin.app.ui.widget.dialog.ExitShowFragmentDialog;
import com.telnono.quanmin.app.utils.AdConstant;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.UserLoginOut;
import com.telnono.quanmin.app.utils.img.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 中心
 */

public class UserCenterFragment extends BaseFragment implements OnCheckDoubleClick, NativeAD.NativeAdListener {

    /**
     * Inflated only on the first onCreateView and reused afterwards, so every view field bound in
     * initFindView points into this same tree.
     */
    private View mRootView;
    /**
     * Bus subscription made in onCreateView. It is replaced on each view creation and released in
     * onDestroy.
     */
    private Subscription subscription;

    /**
     * Last profile parsed by initGetData, and null until the first successful reply. The
     * binding-phone click reads its mobile number, so that click does nothing before a profile has
     * loaded.
     */
    private PersonBean personBean;

    //登录
    private String access_token, refresh_token, openId;
    /**
     * Armed by the "exitDialog" bus message and cleared on every onResume, so one message allows
     * at most one dialog check.
     */
    private boolean flag = false;// 返回时是否显示退出弹框
    /**
     * Avatar URL and alias from the latest profile reply, also written into SetData by
     * initGetData.
     */
    private String headImg;
    private String userName;
    /**
     * Container of the corner image. getUserDialog shows it when the server type is "1",
     * isHideBottom shows or hides it, and the close icon hides it.
     */
    private LinearLayout mLlUserPic;//右下角图片
    private ImageView mIvUserPic;//右下角图片

    //任务中心
    private TextView mTvShareIncomeName, mTvInviteName, mTvTaskName, mTvBindingName, mTvCollectName, mTvHistoryName, mTvAttentionName, mTvFeedName, mTvWalletName, mTvMessageName, mTvInvitionName,mTvPrenticeName;
    /**
     * These tip views and the name views declared above are filled by getUserList, each from a
     * fixed index of the server's pcenter list, from 0 to 11.
     */
    private TextView mTvShareIncomeTip, mTvInviteTip, mTvTaskTip, mTvBindingTip, mTvCollectTip, mTvHistoryTip,
            mTvAttentionTip, mTvFeedTip, mTvWalletTip, mTvMessageTip,
            mTvInvitionTip,mTvPrenticeTip;
    /**
     * Menu rows whose visibility getUserList sets from each pcenter entry's display flag. The
     * invitation-code row is also hidden by initChannel for logged-out users.
     */
    private LinearLayout mMyInviteFriends, mMyShareIncome,mMyTaskSystem, mLlMyDetailCollect, mReadHistory,
            mDetailAttention, mMyFeedBack, mLlMyBindingPhone, mMyDetailIncome, mMyNotification,
            mMyInvitationCode,mLlPrentice;
    private LinearLayout mLlMyMoney;//钱
    private LinearLayout mLlMyLogin;//登录
    /**
     * Private preferences file "config". This fragment only uses its "isnoToday" key, which stores
     * the date string of the last exit dialog.
     */
    private SharedPreferences config;
    /**
     * Ads delivered to onADLoaded. Only the first element is used, for exposure, title and click.
     * It stays null until an ad loads, and onNoAD and onADError check exactly that null.
     */
    private List<NativeADDataRef> bdList;
    private TextView mTvAdTitle;
    private LinearLayout mLlMyAd;//广告
    /**
     * Corner-image bean from the last getUserDialog reply. It is passed as is to
     * FunctionManage.startDialogActivity when the image is tapped.
     */
    private HomeDialogBean.DataBean data;
    /**
     * Red dot on the notification row. initNotificationRed toggles it from the server's unread
     * total.
     */
    private ImageView mIvMessageRemind;

    //用户登录
    private TextView mTvUserName, mTvUserMoney, mTvUserGold, mTvUserHint, mTvLoginInfo;
    /**
     * Avatar view. initChannel resets it to the launcher icon, and initGetData loads the profile
     * head portrait into it with Glide.
     */
    private CircleImageView mIvUserIcon;

    //分割线
    private View mLineMessage, mLineIncome, mLineInvite,mLinePrentice, mLineFeed, mLineTask, mLineInvitation, mViewLineAd, mLinePhone,mLlineShareIncome;


    /**
     * Binds the views, sets the header for the current login state, starts the notification-dot
     * request, then subscribes to RxBus for later refreshes. initFindView must run before
     * initChannel and initNotificationRed, because both write to fields it assigns. The same root
     * view is returned on every call.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_user_center, container, false);
        }
        // Looked up again on each view creation from the inflater's context. onResume reads it, so
        // onResume depends on onCreateView having run first.
        this.config = inflater.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        initFindView();
        initChannel();
        initNotificationRed();
        // Drops the subscription from an earlier onCreateView. Without this, each view re-creation
        // would add another listener, and one bus message would trigger duplicate network
        // refreshes.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = RxBus.getDefault().toObservable(String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // Messages not listed here are ignored. "getUserInfo", "edLogin" and
                // "refreshUserCenter" rerun initChannel, which also reloads the profile when
                // logged in and re-requests the menu list. "refreshView" only reloads the profile
                // numbers, without touching login-state visibility.
                switch (s) {
                    case "getUserInfo":
                        initChannel();
                        break;
                    case "edLogin":
                        initChannel();
                        break;
                    case "refreshNotification":
                        initNotificationRed();
                        break;
                    case "refreshView":
                        initGetData();
                        break;
                    case "refreshUserCenter":
                        initChannel();
                        break;
                    // Only arms the flag. The dialog itself is decided on the next onResume.
                    case "exitDialog":
                        flag = true;
                        break;
                }
            }
        });
        // This local variable hides the SharedPreferences field of the same name for the rest of
        // the method. isNeedAuthOnGetUserInfo(true) makes the later getPlatformInfo calls for
        // WeChat and QQ go through authorization first.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(getActivity()).setShareConfig(config);
        return mRootView;
    }

    //请求右下角图片
    private void getUserDialog() {
        // Requests the corner-image configuration. initChannel starts it only when the app channel
        // is not "0". The response is parsed with fastjson. The image is shown only when
        // small_img_type equals "1"; any other value leaves the container's visibility as it was.
        // The bean is stored in data in either case. Parse or access failures are printed and sent
        // to MobclickAgent.reportError, and the view stays unchanged.
        ServerControl sc = new ServerControl(1, TopAction.getTaskUrl() + "Popup/searchperson", new Object[0]);
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.isContinue) {
                    try {
                        //解析广告数据
                        HomeDialogBean homeDialogBean = JSON.parseObject(sr.bodyData.toString(), HomeDialogBean.class);
                        if (homeDialogBean != null) {
                            data = homeDialogBean.getData();
                            if (data != null) {
                                // A null type value throws here and lands in the catch below, just
                                // like a malformed body.
                                if (data.getSmall_img_type().equals("1")) {
                                    mLlUserPic.setVisibility(View.VISIBLE);
                                    // DiskCacheStrategy.SOURCE keeps the originally downloaded
                                    // image in Glide's disk cache, so later loads of the same URL
                                    // can skip the network.
                                    Glide.with(getActivity())
                                            .load(data.getSmall_img_url())
                                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                            .into(mIvUserPic);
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
     * Shows the exit dialog only when it was armed, the channel is not "0", and today's yyyy-MM-dd
     * string differs from the stored "isnoToday". Example: on the first run the stored value is
     * the empty default, so no formatted date can match. The dialog shows and today's string is
     * saved. A second "exitDialog" on the same day then finds equal strings and skips.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (flag) {
            if (!SetData.getAppChannel().equals("0")) {
                String isnoToday = config.getString("isnoToday", "");
                Date date1 = new Date();
                String time1 = new SimpleDateFormat("yyyy-MM-dd").format(date1);
                if (!time1.equals(isnoToday)) {
                    ExitShowFragmentDialog.newInstance().show(getActivity().getFragmentManager(), "ExitShowDialog");
                    // Saved only after the dialog is shown, so the once-per-date limit counts
                    // dialogs actually shown, not checks made.
                    config.edit().putString("isnoToday", time1).apply();
                }
            }
        }
        // Reset whether or not the dialog appeared, so one armed request is checked at most once.
        flag = false;
        // Paired with onPageEnd in onPause under the same page name. The two names must match for
        // the analytics page timing to pair up.
        MobclickAgent.onPageStart("我的");
    }

    //右下角图片的显示控制
    public void isHideBottom(){
        // Public switch for the corner image. For channel "0" it hides the image and records
        // "GONE" in SetData. For other channels it shows the image and records "VISIBLE" only when
        // getNewPeople is not "show"; otherwise it changes nothing.
        if (SetData.getAppChannel().equals("0")){
            mLlUserPic.setVisibility(View.GONE);
            SetData.setBottomRedPicket("GONE");
        }else {
            if (!SetData.getNewPeople().equals("show")){
                mLlUserPic.setVisibility(View.VISIBLE);
                SetData.setBottomRedPicket("VISIBLE");
            }
        }
    }

    //判断是否渠道包
    private void initChannel() {
        // When a user ID exists, shows the logged-in header with blank texts and the launcher
        // icon, which stay until initGetData's reply fills them. Otherwise it shows the login
        // prompts and hides the profile widgets. The channel check afterwards overrides both
        // branches. The menu list is fetched in both states.
        if (!TextUtils.isEmpty(SetData.getUserID())) {
            mLlMyLogin.setVisibility(View.GONE);
            mTvLoginInfo.setVisibility(View.GONE);
            mIvUserIcon.setImageResource(R.drawable.ic_launcher);
            mTvUserName.setText("");
            mTvUserGold.setText("");
            mTvUserMoney.setText("");
            mIvUserIcon.setVisibility(View.VISIBLE);
            mTvUserHint.setVisibility(View.VISIBLE);
            mTvUserName.setVisibility(View.VISIBLE);
            mLlMyMoney.setVisibility(View.VISIBLE);
            initGetData();
        } else {
            // getUserList runs right after and sets this row from its display flag, so this hiding
            // lasts only until that reply arrives or fails.
            mMyInvitationCode.setVisibility(View.GONE);
            mLineInvitation.setVisibility(View.GONE);
            mLlMyLogin.setVisibility(View.VISIBLE);
            mTvLoginInfo.setVisibility(View.VISIBLE);
            mIvUserIcon.setVisibility(View.GONE);
            mTvUserHint.setVisibility(View.GONE);
            mTvUserName.setVisibility(View.GONE);
            mLlMyMoney.setVisibility(View.GONE);
        }

        // For channel "0" the money block and hint stay hidden even for a logged-in user, because
        // this runs after the branch that showed them.
        if (SetData.getAppChannel().equals("0")) {
            mLlMyMoney.setVisibility(View.GONE);
            mTvUserHint.setVisibility(View.GONE);
        }
        // Runs for both login states. It also starts a native-ad request, so every initChannel
        // call asks for a new ad.
        getUserList();
        if (!SetData.getAppChannel().equals("0")) {
            getUserDialog();
        }
    }


    //消息通知小红点
    private void initNotificationRed() {
        // Fetches the notification list only to read its total. Total above zero shows the red
        // dot, and zero or less hides it. A missing data object, a failed request or a parse error
        // leaves the dot as it was.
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
                                    mIvMessageRemind.setVisibility(View.GONE);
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

    //用户登陆后相关数据
    private void initGetData() {
        // Loads the logged-in profile. It copies avatar, alias and mobile into SetData for other
        // screens, and shows alias, coin and cash in the header. personBean is assigned before any
        // field is read. If getData() is null, the following call throws into the catch, but
        // personBean still keeps the new response object.
        ServerControl sc = new ServerControl(1, TopAction.getMemberUrl() + "userinfo/get/", new Object[0]);
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        personBean = JSON.parseObject(sr.bodyData.toString(), PersonBean.class);
                        headImg = personBean.getData().getHeadPortrait();
                        userName = personBean.getData().getAlias();
                        String point = personBean.getData().getCoin();
                        String money = personBean.getData().getCash();
                        SetData.setHeadImg(headImg);//头像的保存
                        SetData.setUserName(userName);
                        SetData.setUserPhone(personBean.getData().getMobile());
                        mTvUserName.setText(userName);
                        mTvUserGold.setText(String.valueOf(point));
                        mTvUserMoney.setText(String.valueOf(money));
                        // Skips the avatar load when the host activity is finishing, because the
                        // reply can arrive after the user has left the screen.
                        if (!mContext.isFinishing()) {
                            Glide.with(mContext).load(headImg)
                                    .placeholder(R.drawable.ic_launcher)
                                    .into(mIvUserIcon);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(getContext(), e);
                }
            }
        };
        sc.startVolley();

    }

    //获取任务接口
    private void getUserList() {
        // Fetches the menu configuration with Gson. It expects a pcenter list with at least 12
        // entries in a fixed order: 0 invitation code, 1 notification, 2 wallet, 3 share income, 4
        // prentice, 5 invite friends, 6 task, 7 binding phone, 8 collect, 9 history, 10 attention,
        // 11 feedback. A shorter list throws out of range partway through. Updates made before
        // that index stay applied, and the rest are skipped.
        ServerControl serverControl = new ServerControl(1, TopAction.getTaskUrl() + "Tasklist/Pcenter/", new Object[0]);
        serverControl.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                boolean aContinue = sr.isContinue;
                try {
                    if (aContinue) {
                        Gson gson = new Gson();
                        UserCenterBean userCenterBean = gson.fromJson(sr.bodyData.toString(), UserCenterBean.class);
                        // When data is missing, the whole menu, including the hint text, keeps its
                        // previous contents.
                        if (userCenterBean.getData() != null) {
                            UserCenterBean.DataBean dataBean = userCenterBean.getData();
                            //个人中心提示语
                            String sign = dataBean.getSign();
                            mTvUserHint.setText(sign);

                            //value,标题等
                            List<UserCenterBean.DataBean.PcenterBean> pcenter = dataBean.getPcenter();
                            mTvInvitionTip.setText(pcenter.get(0).getTip());
                            mTvMessageTip.setText(pcenter.get(1).getTip());
                            mTvWalletTip.setText(pcenter.get(2).getTip());
                            mTvShareIncomeTip.setText(pcenter.get(3).getTip());
                            mTvPrenticeTip.setText(pcenter.get(4).getTip());
                            mTvInviteTip.setText(pcenter.get(5).getTip());
                            mTvTaskTip.setText(pcenter.get(6).getTip());
                            mTvBindingTip.setText(pcenter.get(7).getTip());
                            mTvCollectTip.setText(pcenter.get(8).getTip());
                            mTvHistoryTip.setText(pcenter.get(9).getTip());
                            mTvAttentionTip.setText(pcenter.get(10).getTip());
                            mTvFeedTip.setText(pcenter.get(11).getTip());

                            mTvInvitionName.setText(pcenter.get(0).getName());
                            mTvMessageName.setText(pcenter.get(1).getName());
                            mTvWalletName.setText(pcenter.get(2).getName());
                            mTvShareIncomeName.setText(pcenter.get(3).getName());
                            mTvPrenticeName.setText(pcenter.get(4).getName());
                            mTvInviteName.setText(pcenter.get(5).getName());
                            mTvTaskName.setText(pcenter.get(6).getName());
                            mTvBindingName.setText(pcenter.get(7).getName());
                            mTvCollectName.setText(pcenter.get(8).getName());
                            mTvHistoryName.setText(pcenter.get(9).getName());
                            mTvAttentionName.setText(pcenter.get(10).getName());
                            mTvFeedName.setText(pcenter.get(11).getName());

                            // A display value of exactly 1 shows the row and its divider, and any
                            // other value hides both. The collect, history and attention rows have
                            // no divider field, so only the row itself is toggled for them.
                            mMyInvitationCode.setVisibility(pcenter.get(0).getDisplay() == 1 ? View.VISIBLE : View.GONE);
                            mLineInvitation.setVisibility(pcenter.get(0).getDisplay() == 1 ? View.VISIBLE : View.GONE);
                            mMyNotification.setVisibility(pcenter.get(1).getDisplay() == 1 ? View.VISIBLE : View.GONE);
                            mLineMessage.setVisibility(pcenter.get(1).getDisplay() == 1 ? View.VISIBLE : View.GONE);
                            mMyDetailIncome.setVisibility(pcenter.get(2).getDisplay() == 1 ? View.VISIBLE : View.GONE);
                            mLineIncome.setVisibility(pcenter.get(2).getDisplay() == 1 ? View.VISIBLE : View.GONE);
                            mMyShareIncome.setVisibility(pcenter.get(3).getDisplay() == 1 ? View.VISIBLE : View.GONE);
                            mLlineShareIncome.setVisibility(pcenter.get(3).getDisplay() == 1 ? View.VISIBLE : View.GONE);
                            mLlPrentice.setVisibility(pcenter.get(4).getDisplay() == 1 ? View.VISIBLE : View.GONE);
                            mLinePrentice.setVisibility(pcenter.get(4).getDisplay() == 1 ? View.VISIBLE : View.GONE);
                            mMyInviteFriends.setVisibility(pcenter.get(5).getDisplay() == 1 ? View.VISIBLE : View.GONE);
                            mLineInvite.setVisibility(pcenter.get(5).getDisplay() == 1 ? View.VISIBLE : View.GONE);
                            mMyTaskSystem.setVisibility(pcenter.get(6).getDisplay() == 1 ? View.VISIBLE : View.GONE);
                            mLineTask.setVisibility(pcenter.get(6).getDisplay() == 1 ? View.VISIBLE : View.GONE);
                            mLlMyBindingPhone.setVisibility(pcenter.get(7).getDisplay() == 1 ? View.VISIBLE : View.GONE);
                            mLinePhone.setVisibility(pcenter.get(7).getDisplay() == 1 ? View.VISIBLE : View.GONE);
                            mLlMyDetailCollect.setVisibility(pcenter.get(8).getDisplay() == 1 ? View.VISIBLE : View.GONE);
                            mReadHistory.setVisibility(pcenter.get(9).getDisplay() == 1 ? View.VISIBLE : View.GONE);
                            mDetailAttention.setVisibility(pcenter.get(10).getDisplay() == 1 ? View.VISIBLE : View.GONE);
                            mMyFeedBack.setVisibility(pcenter.get(11).getDisplay() == 1 ? View.VISIBLE : View.GONE);
                            mLineFeed.setVisibility(pcenter.get(11).getDisplay() == 1 ? View.VISIBLE : View.GONE);

                            // For channel "0" this overrides the server flags for every row except
                            // collect, history and attention. It also hides the ad row; onADLoaded
                            // likewise refuses to show that row for channel "0".
                            if (SetData.getAppChannel().equals("0")) {
                                mMyInvitationCode.setVisibility(View.GONE);
                                mLineInvitation.setVisibility(View.GONE);
                                mMyNotification.setVisibility(View.GONE);
                                mLineMessage.setVisibility(View.GONE);
                                mMyDetailIncome.setVisibility(View.GONE);
                                mLineIncome.setVisibility(View.GONE);
                                mMyShareIncome.setVisibility(View.GONE);
                                mLlineShareIncome.setVisibility(View.GONE);
                                mLlPrentice.setVisibility(View.GONE);
                                mLinePrentice.setVisibility(View.GONE);
                                mMyInviteFriends.setVisibility(View.GONE);
                                mLineInvite.setVisibility(View.GONE);
                                mMyTaskSystem.setVisibility(View.GONE);
                                mLineTask.setVisibility(View.GONE);
                                mMyFeedBack.setVisibility(View.GONE);
                                mLineFeed.setVisibility(View.GONE);
                                mLlMyBindingPhone.setVisibility(View.GONE);
                                mLinePhone.setVisibility(View.GONE);
                                mLlMyAd.setVisibility(View.GONE);
                                mViewLineAd.setVisibility(View.GONE);
                            }

                            //字体颜色
                            String invitionTip = pcenter.get(0).getImportX();
                            switch (invitionTip) {
                                case "1":
                                    mTvInvitionTip.setTextColor(Color.RED);
                                    break;
                                case "2":
                                    mTvInvitionTip.setTextColor(Color.GRAY);
                                    break;
                                case "3":
                                    mTvInvitionTip.setTextColor(Color.GREEN);
                                    break;
                            }

                            String messageTip = pcenter.get(1).getImportX();
                            switch (messageTip) {
                                case "1":
                                    mTvMessageTip.setTextColor(Color.RED);
                                    break;
                                case "2":
                                    mTvMessageTip.setTextColor(Color.GRAY);
                                    break;
                                case "3":
                                    mTvMessageTip.setTextColor(Color.GREEN);
                                    break;
                            }

                            String walletTip = pcenter.get(2).getImportX();
                            switch (walletTip) {
                                case "1":
                                    mTvWalletTip.setTextColor(Color.RED);
                                    break;
                                case "2":
                                    mTvWalletTip.setTextColor(Color.GRAY);
                                    break;
                                case "3":
                                    mTvWalletTip.setTextColor(Color.GREEN);
                                    break;
                            }

                            String ShareIncomeTip = pcenter.get(3).getImportX();
                            switch (ShareIncomeTip) {
                                case "1":
                                    mTvShareIncomeTip.setTextColor(Color.RED);
                                    break;
                                case "2":
                                    mTvShareIncomeTip.setTextColor(Color.GRAY);
                                    break;
                                case "3":
                                    mTvShareIncomeTip.setTextColor(Color.GREEN);
                                    break;
                            }
                            // The same three-color mapping is repeated for each remaining entry,
                            // in index order.
                            String prenticeTip = pcenter.get(4).getImportX();
                            switch (prenticeTip) {
                                case "1":
                                    mTvPrenticeTip.setTextColor(Color.RED);
                                    break;
                                case "2":
                                    mTvPrenticeTip.setTextColor(Color.GRAY);
                                    break;
                                case "3":
                                    mTvPrenticeTip.setTextColor(Color.GREEN);
                                    break;
                            }
                            String inviteTip = pcenter.get(5).getImportX();
                            switch (inviteTip) {
                                case "1":
                                    mTvInviteTip.setTextColor(Color.RED);
                                    break;
                                case "2":
                                    mTvInviteTip.setTextColor(Color.GRAY);
                                    break;
                                case "3":
                                    mTvInviteTip.setTextColor(Color.GREEN);
                                    break;
                            }
                            String taskTip = pcenter.get(6).getImportX();
                            switch (taskTip) {
                                case "1":
                                    mTvTaskTip.setTextColor(Color.RED);
                                    break;
                                case "2":
                                    mTvTaskTip.setTextColor(Color.GRAY);
                                    break;
                                case "3":
                                    mTvTaskTip.setTextColor(Color.GREEN);
                                    break;
                            }
                            String bindTip = pcenter.get(7).getImportX();
                            switch (bindTip) {
                                case "1":
                                    mTvBindingTip.setTextColor(Color.RED);
                                    break;
                                case "2":
                                    mTvBindingTip.setTextColor(Color.GRAY);
                                    break;
                                case "3":
                                    mTvBindingTip.setTextColor(Color.GREEN);
                                    break;
                            }
                            String collectTip = pcenter.get(8).getImportX();
                            switch (collectTip) {
                                case "1":
                                    mTvCollectTip.setTextColor(Color.RED);
                                    break;
                                case "2":
                                    mTvCollectTip.setTextColor(Color.GRAY);
                                    break;
                                case "3":
                                    mTvCollectTip.setTextColor(Color.GREEN);
                                    break;
                            }

                            String historyTip = pcenter.get(9).getImportX();
                            switch (historyTip) {
                                case "1":
                                    mTvHistoryTip.setTextColor(Color.RED);
                                    break;
                                case "2":
                                    mTvHistoryTip.setTextColor(Color.GRAY);
                                    break;
                                case "3":
                                    mTvHistoryTip.setTextColor(Color.GREEN);
                                    break;
                            }
                            String attentionTip = pcenter.get(10).getImportX();
                            switch (attentionTip) {
                                case "1":
                                    mTvAttentionTip.setTextColor(Color.RED);
                                    break;
                                case "2":
                                    mTvAttentionTip.setTextColor(Color.GRAY);
                                    break;
                                case "3":
                                    mTvAttentionTip.setTextColor(Color.GREEN);
                                    break;
                            }

                            String feedTip = pcenter.get(11).getImportX();
                            switch (feedTip) {
                                case "1":
                                    mTvFeedTip.setTextColor(Color.RED);
                                    break;
                                case "2":
                                    mTvFeedTip.setTextColor(Color.GRAY);
                                    break;
                                case "3":
                                    mTvFeedTip.setTextColor(Color.GREEN);
                                    break;
                            }

                        }
                    }
                } catch (Exception e) {
                    // Any failure in the parsing and binding above ends up here. The views keep
                    // whatever was set before the exception.
                    e.printStackTrace();
                    MobclickAgent.reportError(getContext(), e);
                }
            }
        };
        serverControl.startVolley();

        //请求广告源
        NativeAD nativeAD = new NativeAD(getActivity(), AdConstant.getAPPADID(), AdConstant.getUserCenterID(), this);
        // One ad is requested per call, independently of whether the menu request succeeds.
        // Results come back to this fragment's onADLoaded, onNoAD or onADError. The confirm policy
        // and the browser type are set only after loadAD has been called.
        nativeAD.loadAD(1);
        nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        nativeAD.setBrowserType(BrowserType.Inner);
    }

    /**
     * Looks up every view in mRootView and registers one shared CheckDoubleClickListener, built
     * with this fragment, so taps are handled in onCheckDoubleClick. Because the root view is
     * reused, this runs again on each onCreateView and simply re-assigns the same views and
     * listeners. The wave animation in the header is started here.
     */
    private void initFindView() {
        mViewLineAd = mRootView.findViewById(R.id.line_ad);
        mTvAdTitle = (TextView) mRootView.findViewById(R.id.tv_ad_title);
        mLlMyAd = (LinearLayout) mRootView.findViewById(R.id.my_ad);
        mLlPrentice = (LinearLayout) mRootView.findViewById(R.id.my_prentice);
        mIvMessageRemind = (ImageView) mRootView.findViewById(R.id.iv_message_remind);
        mLineInvitation = mRootView.findViewById(R.id.line_invitation);
        mLinePhone = mRootView.findViewById(R.id.line_phone);
        mReadHistory = (LinearLayout) mRootView.findViewById(R.id.my_read_history);
        mLlMyDetailCollect = (LinearLayout) mRootView.findViewById(R.id.my_detail_collect);
        mLlMyBindingPhone = (LinearLayout) mRootView.findViewById(R.id.my_binding_phone);
        mLlMyMoney = (LinearLayout) mRootView.findViewById(R.id.ll_my_money);
        mMyNotification = (LinearLayout) mRootView.findViewById(R.id.my_notification);
        mDetailAttention = (LinearLayout) mRootView.findViewById(R.id.my_detail_attention);
        mTvUserHint = (TextView) mRootView.findViewById(R.id.tv_user_hint);
        mLlMyLogin = (LinearLayout) mRootView.findViewById(R.id.ll_my_login);
        mLlUserPic = (LinearLayout) mRootView.findViewById(R.id.ll_user_pic);
        mMyShareIncome = (LinearLayout) mRootView.findViewById(R.id.my_share_income);

        //toolbar上动画
        final MyWaveView waveView = (MyWaveView) mRootView.findViewById(R.id.waveView);
        //开始移动
        waveView.startMove();

        // A single listener instance serves every clickable view below. onCheckDoubleClick tells
        // them apart by view ID.
        CheckDoubleClickListener checkDoubleClickListener = new CheckDoubleClickListener(this);
        mRootView.findViewById(R.id.ll_setting).setOnClickListener(checkDoubleClickListener);
        mMyTaskSystem = (LinearLayout) mRootView.findViewById(R.id.my_task_system);
        mMyTaskSystem.setOnClickListener(checkDoubleClickListener);

        mIvUserIcon = (CircleImageView) mRootView.findViewById(R.id.iv_user_icon);
        mIvUserIcon.setOnClickListener(checkDoubleClickListener);
        mTvUserName = (TextView) mRootView.findViewById(R.id.tv_user_name);
        mTvUserName.setOnClickListener(checkDoubleClickListener);
        mTvLoginInfo = (TextView) mRootView.findViewById(R.id.tv_login_info);
        mTvLoginInfo.setOnClickListener(checkDoubleClickListener);
        mTvUserGold = (TextView) mRootView.findViewById(R.id.tv_user_gold);
        mRootView.findViewById(R.id.ll_user_gold).setOnClickListener(checkDoubleClickListener);
        mTvUserMoney = (TextView) mRootView.findViewById(R.id.tv_user_money);
        mRootView.findViewById(R.id.ll_user_money).setOnClickListener(checkDoubleClickListener);
        // The whole header area is clickable. onCheckDoubleClick only acts on it when a user ID
        // exists.
        mRootView.findViewById(R.id.top_layout).setOnClickListener(checkDoubleClickListener);

        mMyInviteFriends = (LinearLayout) mRootView.findViewById(R.id.my_invite_friends);
        mMyInviteFriends.setOnClickListener(checkDoubleClickListener);
        mMyInvitationCode = (LinearLayout) mRootView.findViewById(R.id.my_invitation_code);
        mMyInvitationCode.setOnClickListener(checkDoubleClickListener);
        mMyDetailIncome = (LinearLayout) mRootView.findViewById(R.id.my_detail_income);
        mMyDetailIncome.setOnClickListener(checkDoubleClickListener);
        mMyFeedBack = (LinearLayout) mRootView.findViewById(R.id.my_feed_back);
        mMyFeedBack.setOnClickListener(checkDoubleClickListener);
        mLlPrentice.setOnClickListener(checkDoubleClickListener);//徒弟

        // Phone, WeChat and QQ login entries. The last two start UMShareAPI authorization through
        // authListener.
        mRootView.findViewById(R.id.iv_phone_login).setOnClickListener(checkDoubleClickListener);
        mRootView.findViewById(R.id.iv_wx_login).setOnClickListener(checkDoubleClickListener);
        mRootView.findViewById(R.id.iv_qq_login).setOnClickListener(checkDoubleClickListener);

        mTvUserHint.setOnClickListener(checkDoubleClickListener);
        mDetailAttention.setOnClickListener(checkDoubleClickListener);
        mMyNotification.setOnClickListener(checkDoubleClickListener);

        mLlMyDetailCollect.setOnClickListener(checkDoubleClickListener);
        mReadHistory.setOnClickListener(checkDoubleClickListener);
        mLlMyAd.setOnClickListener(checkDoubleClickListener);
        mLlMyBindingPhone.setOnClickListener(checkDoubleClickListener);

        mMyShareIncome.setOnClickListener(checkDoubleClickListener);

        mRootView.findViewById(R.id.iv_user_close).setOnClickListener(checkDoubleClickListener);
        // The listener is attached through a separate lookup of the same ID before mIvUserPic is
        // assigned. Both refer to the same view.
        mRootView.findViewById(R.id.iv_user_pic).setOnClickListener(checkDoubleClickListener);
        mIvUserPic = (ImageView) mRootView.findViewById(R.id.iv_user_pic);


        // Tip views filled by getUserList. They must be bound before any menu reply arrives.
        mTvShareIncomeTip = (TextView) mRootView.findViewById(R.id.tv_share_income_tip);
        mTvInvitionTip = (TextView) mRootView.findViewById(R.id.tv_invition_tip);
        mTvMessageTip = (TextView) mRootView.findViewById(R.id.tv_message_tip);
        mTvWalletTip = (TextView) mRootView.findViewById(R.id.tv_wallet_tip);
        mTvPrenticeTip = (TextView) mRootView.findViewById(R.id.tv_prentice_tip);
        mTvInviteTip = (TextView) mRootView.findViewById(R.id.tv_invite_tip);
        mTvTaskTip = (TextView) mRootView.findViewById(R.id.tv_task_tip);
        mTvBindingTip = (TextView) mRootView.findViewById(R.id.tv_binding_tip);
        mTvCollectTip = (TextView) mRootView.findViewById(R.id.tv_collect_tip);
        mTvHistoryTip = (TextView) mRootView.findViewById(R.id.tv_history_tip);
        mTvAttentionTip = (TextView) mRootView.findViewById(R.id.tv_attention_tip);
        mTvFeedTip = (TextView) mRootView.findViewById(R.id.tv_feed_tip);

        mTvShareIncomeName = (TextView) mRootView.findViewById(R.id.tv_share_income_name);
        mTvInvitionName = (TextView) mRootView.findViewById(R.id.tv_invition_name);
        mTvMessageName = (TextView) mRootView.findViewById(R.id.tv_message_name);
        mTvWalletName = (TextView) mRootView.findViewById(R.id.tv_wallet_name);
        mTvPrenticeName = (TextView) mRootView.findViewById(R.id.tv_prentice_name);
        mTvInviteName = (TextView) mRootView.findViewById(R.id.tv_invite_name);
        mTvTaskName = (TextView) mRootView.findViewById(R.id.tv_task_name);
        mTvBindingName = (TextView) mRootView.findViewById(R.id.tv_binding_name);
        mTvCollectName = (TextView) mRootView.findViewById(R.id.tv_collect_name);
        mTvHistoryName = (TextView) mRootView.findViewById(R.id.tv_history_name);
        mTvAttentionName = (TextView) mRootView.findViewById(R.id.tv_attention_name);
        mTvFeedName = (TextView) mRootView.findViewById(R.id.tv_feed_name);


        mLineMessage = mRootView.findViewById(R.id.line_message);
        mLineIncome = mRootView.findViewById(R.id.line_income);
        mLinePrentice = mRootView.findViewById(R.id.line_prentice);
        mLineInvite = mRootView.findViewById(R.id.line_invite);
        mLineTask = mRootView.findViewById(R.id.line_task);
        mLineFeed = mRootView.findViewById(R.id.line_feed);
        mLlineShareIncome = mRootView.findViewById(R.id.line_share_income);

        // Picks one of two login prompt texts by channel. Channel "0" gets the second one.
        if (!SetData.getAppChannel().equals("0")) {
            mTvLoginInfo.setText("登录立即领现金");
        }else {
            mTvLoginInfo.setText("登录后更多精彩");
        }
    }


    /**
     * The views registered in initFindView use CheckDoubleClickListener, and their handling lives
     * in onCheckDoubleClick. This override only passes the event on to BaseFragment.
     */
    @Override
    public void onClick(View v) {

        super.onClick(v);
    }

    /**
     * Forwards results to UMShareAPI so the WeChat and QQ authorization started in
     * onCheckDoubleClick can finish and report to authListener. requireNonNull throws if the
     * fragment has no activity at that point.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(Objects.requireNonNull(getActivity())).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Ends the bus subscription when the fragment is destroyed. Otherwise later messages would
     * still call into this fragment's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * 三方登录
     *
     * @param login
     */
    private void postLogin(final String login) {
        // Builds the login request from the tokens stored by authListener. The parameter array
        // alternates key and value. Only the exact WeChat URL adds refresh_token; any other URL,
        // such as the QQ one, sends three pairs. On success it shows the server message, saves the
        // user data, sets the invitation code when SetData holds a key code, syncs the database,
        // and posts "edLogin" and "picketClose". The "edLogin" message makes this fragment rerun
        // initChannel.
        ServerControl sc;
        // Compares against the same string authListener builds, so any change to either URL must
        // be made in both places.
        if (login.equals(TopAction.getMemberUrl() + "wechat/login")) {
            sc = new ServerControl(1, login, new Object[]{
                    "openId", openId,
                    "jpushRegistrationId", SetData.getRegistrationId(),//注册id
                    "access_token", access_token,
                    "refresh_token", refresh_token});
        } else {
            sc = new ServerControl(1, login, new Object[]{
                    "openId", openId,
                    "jpushRegistrationId", SetData.getRegistrationId(),//注册id
                    "access_token", access_token});
        }
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                // Dismissed before checking the result, so the loading dialog closes on success,
                // failure and parse errors alike.
                LoadDialog.dismiss(mContext);
                try {
                    if (sr.isContinue) {
                        // A success reply without a "msg" object shows no toast instead of
                        // failing.
                        String msg = sr.bodyData.optJSONObject("msg") != null
                                ? sr.bodyData.optJSONObject("msg").optString("msg") : "";
                        if (!TextUtils.isEmpty(msg)) {
                            NToast.shortToast(mContext, msg);
                        }
                        // The login data is saved before the invitation-code and sync calls, which
                        // presumably read the newly stored session.
                        UserLoginOut.getInstance().SaveData(sr.bodyData.optJSONObject("data"));
                        if (!TextUtils.isEmpty(SetData.getKeyCode())) {
                            FunctionManage.setInvitationCode(mContext);
                        }
                        FunctionManage.syncDb(mContext);
                        RxBus.getDefault().post("edLogin");
                        RxBus.getDefault().post("picketClose");
                    } else {
                        // When the failure reply has no "msg" object, this throws into the catch,
                        // and the user sees no message.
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

    @Override
    public void onPause() {
        // Ends the page timing started in onResume.
        super.onPause();
        MobclickAgent.onPageEnd("我的");
    }

    @Override
    public void onCheckDoubleClick(View v) {
        switch (v.getId()) {
            // Not gated, because initChannel hides the name and avatar views whenever no user ID
            // exists.
            case R.id.tv_user_name:
                startActivity(PersonalInformationNewActivity.class);
                FunctionManage.foundBuriedPoint(mContext, "plat", "入口", "Perfect_userInfo");
                break;
            case R.id.iv_phone_login:
                startActivity(LoginActivity.class);
                break;
            // For logged-out users this header tap does nothing, because the login buttons sit
            // inside it.
            case R.id.top_layout:
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    startActivity(PersonalInformationNewActivity.class);
                    FunctionManage.foundBuriedPoint(mContext, "plat", "入口", "Perfect_userInfo");
                }
                break;
            case R.id.iv_user_icon:
                startActivity(PersonalInformationNewActivity.class);
                FunctionManage.foundBuriedPoint(mContext, "plat", "入口", "Perfect_userInfo");
                break;
            case R.id.ll_setting:
                startActivity(SetActivity.class);
                break;
            case R.id.tv_user_hint://个人中心提示语
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    startActivity(SignInActivity.class);
                } else {
                    startActivity(LoginQuickActivity.class);
                }
                break;
            // Records an analytics event, then asks UMShareAPI for WeChat user info. The outcome
            // arrives in authListener, routed back through onActivityResult.
            case R.id.iv_wx_login:
                Map<String, String> wxMap = new HashMap<>();
                wxMap.put("plat", "微信登录");
                MobclickAgent.onEvent(mContext, "user_login", wxMap);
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
                startActivity(MyIncomeNewActivity.class);
                break;
            // Opens the same income screen as the money block, but with "incomeVp" set to "point",
            // so that screen can open a different page.
            case R.id.ll_user_gold:
                Intent incomeIntent = new Intent(mContext, MyIncomeNewActivity.class);
                incomeIntent.putExtra("incomeVp", "point");
                startActivity(incomeIntent);
                break;
            case R.id.my_invite_friends:
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    startActivity(InvitationFriendsNewActivity.class);
                    MobclickAgent.onEvent(mContext, "Invite_friends", SetData.getUserID());
                } else {
                    startActivity(LoginQuickActivity.class);
                }
                break;
            case R.id.my_invitation_code:
                startActivity(InvitationNumberActivity.class);
                break;
            case R.id.my_notification:
                startActivity(MyNotificationActivity.class);
                break;
            case R.id.my_detail_income:
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    startActivity(MyIncomeNewActivity.class);
                } else {
                    startActivity(LoginQuickActivity.class);
                }
                break;
            case R.id.my_share_income:
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    startActivity(ShareIncomeActivity.class);
                } else {
                    startActivity(LoginQuickActivity.class);
                }
                break;

            //徒弟
            case R.id.my_prentice:
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    startActivity(MyDiscipleActivity.class);
                } else {
                    startActivity(LoginQuickActivity.class);
                }
                break;
            case R.id.my_task_system:
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    startActivity(TaskNewActivity.class);
                } else {
                    startActivity(LoginQuickActivity.class);
                }
                break;
            // Needs a loaded profile whose mobile is not null. Otherwise the tap does nothing. An
            // empty mobile opens the bind screen, and a non-empty one opens the update screen with
            // the current number passed as "phone".
            case R.id.my_binding_phone:
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    if (personBean != null && personBean.getData() != null && personBean.getData().getMobile() != null) {
                        if (TextUtils.isEmpty(personBean.getData().getMobile())) {
                            startActivity(BindingPhoneActivity.class);
                        } else {
                            Intent intent = new Intent(mContext, BindingPhoneUpdateActivity.class);
                            intent.putExtra("phone", personBean.getData().getMobile());
                            startActivity(intent);
                        }
                    }
                } else {
                    startActivity(LoginQuickActivity.class);
                }
                break;
            // Reports the click to the first loaded ad object and logs an analytics point. With no
            // ad loaded the tap is ignored.
            case R.id.my_ad:
                if (bdList != null && bdList.size() > 0) {
                    bdList.get(0).onClicked(v);
                    FunctionManage.foundBuriedPoint(mContext, "statistic_data", "点击", "GDT_AD");
                }
                break;
            case R.id.my_detail_collect:
                startActivity(MyCollectActivity.class);
                break;
            case R.id.my_read_history:
                startActivity(ReadHistoryActivity.class);
                break;
            case R.id.my_detail_attention:
                startActivity(MyDetailAttentionActivity.class);
                break;
            case R.id.my_feed_back:
                startActivity(HelpFeedBackActivity.class);
                break;
            // Hides the corner image and records "GONE" in SetData, the same state isHideBottom
            // writes for channel "0".
            case R.id.iv_user_close:
                mLlUserPic.setVisibility(View.GONE);
                SetData.setBottomRedPicket("GONE");
                break;
            // Passes the last stored corner-image bean to the dialog activity, and only for
            // logged-in users.
            case R.id.iv_user_pic:
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    FunctionManage.startDialogActivity(mContext, data);
                } else {
                    startActivity(LoginQuickActivity.class);
                }
                break;
        }
    }

    /**
     * Receives UMShareAPI callbacks for the WeChat and QQ logins started in onCheckDoubleClick. It
     * shows a loading dialog at start and closes it on every outcome. On completion it copies the
     * tokens into fields and calls postLogin, which shows its own result and dismisses its dialog
     * when the server replies.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LoadDialog.show(getActivity(), "请稍后");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LoadDialog.dismiss(getActivity());
            // WeChat sets all three token fields. QQ leaves refresh_token as it was, which does no
            // harm because the QQ request does not send it.
            if (platform.equals(SHARE_MEDIA.WEIXIN)) {//微信登录
                access_token = data.get("accessToken");
                refresh_token = data.get("refreshToken");
                openId = data.get("openid");
                postLogin(TopAction.getMemberUrl() + "wechat/login");
            } else if (platform.equals(SHARE_MEDIA.QQ)) {//QQ登录
                access_token = data.get("accessToken");
                openId = data.get("openid");
                postLogin(TopAction.getMemberUrl() + "qq/login");
            }
        }

        @Override
        public void onError(SHARE_MEDIA share, int i, Throwable throwable) {
            LoadDialog.dismiss(getActivity());
            // The error toasts also cover the WeChat Moments and Qzone constants. Errors from any
            // other platform only close the loading dialog.
            if (share.equals(SHARE_MEDIA.WEIXIN) || share.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                NToast.shortToast(getActivity(), "打开微信失败，请检查网络并确定已安装微信最新版");
            } else if (share.equals(SHARE_MEDIA.QQ) || share.equals(SHARE_MEDIA.QZONE)) {
                NToast.shortToast(getActivity(), "打开QQ失败，请检查网络并确定已安装QQ最新版");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            LoadDialog.dismiss(getActivity());
            NToast.shortToast(mContext, "登录取消");
        }
    };


    /**
     * An empty or null list changes nothing. Otherwise the ad row is shown unless the channel is
     * "0", the list is kept for clicks, exposure is reported against the row view, and the first
     * ad's title is displayed. A later successful load replaces the stored list.
     */
    @Override
    public void onADLoaded(List<NativeADDataRef> list) {
        if (list != null && list.size() > 0) {
            if (!SetData.getAppChannel().equals("0")) {
                mLlMyAd.setVisibility(View.VISIBLE);
                mViewLineAd.setVisibility(View.VISIBLE);
            }
            bdList = list;
            //曝光上报
            bdList.get(0).onExposured(mLlMyAd);
            FunctionManage.foundBuriedPoint(mContext, "statistic_data", "曝光", "GDT_AD");
            mTvAdTitle.setText(bdList.get(0).getTitle());
        }
    }

    /**
     * Hides the ad row only if no ad has ever loaded, so a failed later request leaves a
     * previously loaded ad on screen.
     */
    @Override
    public void onNoAD(AdError adError) {
        if (bdList == null) {
            mLlMyAd.setVisibility(View.GONE);
            mViewLineAd.setVisibility(View.GONE);
        }
    }

    /**
     * Download and app status changes of the ad are not shown on this screen.
     */
    @Override
    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

    }

    @Override
    public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
        // Same rule as onNoAD: the row is hidden only while bdList is still null.
        if (bdList == null) {
            mLlMyAd.setVisibility(View.GONE);
            mViewLineAd.setVisibility(View.GONE);
        }
    }
}
