/*
 * Runs the app's main screen: four bottom tabs switch between content fragments held in one
 * container, and a chain of startup checks runs one step after another. onCreate asks for storage,
 * location and phone permissions, then the notification prompt, the version check, the clipboard
 * invite code and the server popup run in that order, each one started when the step before it
 * ends. A string event bus lets other screens switch tabs, refresh the message badge, show or hide
 * the new-user banner, or restart the chain. Location results come in as LocalCityEvent, go
 * through a Handler to the main thread, and are stored in SetData.
 */
package com.telnono.quanmin.app.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jzvd.JZVideoPlayer;
import cn.shuzilm.core.Main;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.smtt.sdk.WebView;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.LocalCityEvent;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.others.rxbus.TabRefreshEvent;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.AdvertisingRequest;
import com.telnono.quanmin.app.server.bean.AppUpdateBean;
import com.telnono.quanmin.app.server.bean.BindDataBean;
import com.telnono.quanmin.app.server.bean.HomeDialogBean;
import com.telnono.quanmin.app.server.bean.MyNotificationBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.base.ActivityManagers;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.base.BaseActivityManager;
import com.telnono.quanmin.app.ui.base.BaseApplication;
import com.telnono.quanmin.app.ui.fragment.ArticleFragment;
import com.telnono.quanmin.app.ui.fragment.FoundNewFragment;
import com.telnono.quanmin.app.ui.fragment.UserCenterNewFragment;
import com.telnono.quanmin.app.ui.fragment.VideoFragment;
import com.telnono.quanmin.app.ui.fragment.VideoWebFragment;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.ui.widget.dialog.CheckVersionDialog;
import com.telnono.quanmin.app.ui.widget.dialog.NewRedPacketFragmentDialog;
import com.telnono.quanmin.app.ui.widget.dialog.NotificationDialog;
import com.telnono.quanmin.app.ui.widget.dialog.WelfareFragmentDialog;
import com.telnono.quanmin.app.utils.BeijTimeModel;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.DeviceUtil;
import com.telnono.quanmin.app.utils.MapsApiUtils;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Subscription;
import rx.functions.Action1;

@SuppressLint("NewApi")
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Position of the tab now shown, 0 to 3. showFragment reads this field to decide which
     * fragments to hide, so callers set it before they call showFragment.
     */
    private int index = 0;
    /**
     * Holds the four tab fragments in tab order: articles, video, discover, user centre.
     * arrayFragment fills it and nothing replaces it later.
     */
    private Fragment[] fragments;
    /**
     * Records, for each position in fragments, that an add has already been queued. The check does
     * not depend only on isAdded, which turns true only after the transaction has run.
     */
    private boolean[] isAdd;
    private TextView mTitle, mTabTextInstitution,mTabTextFoundation,mTabTextPandect,mTabTextResident;
    private ImageView mTabImgInstitution,mTabImgFoundation,mTabImgPandect,mTabImgResident,mIvRedMine,mCoinIcon;
    private RelativeLayout mSealResident;
    private LinearLayout home_new_dialog;
    /**
     * Opens the home screen with no extras. It uses the same flags as the two-argument form.
     */
    public static void start(Context context) {
        start(context, null);
    }

    private Subscription subscription;
    private Subscription citySubscription;
    /**
     * CLEAR_TOP with SINGLE_TOP brings back an existing HomeActivity and closes the screens above
     * it, so a running instance gets onNewIntent instead of a new onCreate. Extras, if given, are
     * copied into the intent.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        // Clears the ActivityManagers list on entry, before any startup work runs.
        ActivityManagers.getInstance().clean();
        //验证存储、定位和电话权限
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
            // Request code 1001 ties this request to onRequestPermissionsResult. Location is the
            // third entry, index 2, and that handler checks that index.
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE},1001);
        }
        //设置jiguang的id
        String registrationID = JPushInterface.getRegistrationID(mContext);
        // Stores the push registration ID only when the SDK returned a value.
        if (registrationID != null) {
            SetData.setRegistrationId(registrationID);
        }
        //设置Fragment
        arrayFragment();
        initEvent();
        initDialog();
        setSwipeBackEnable(false);
        getUserLoginTime();
    }

    /**
     * Starts the notification step right away only when all four permissions are granted. If any
     * is missing, the prompt from onCreate is pending, and onRequestPermissionsResult starts the
     * step after the user answers. The new-user banner comes back if SetData still holds "show"
     * from an earlier "picketShow" event.
     */
    private void initDialog() {
        if (ActivityCompat.checkSelfPermission(mContext,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ||ActivityCompat.checkSelfPermission( mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
        }else {
            initNotification();
        }
        if(SetData.getNewPeople().equals("show")){
            home_new_dialog.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reminds the user to turn on notifications at most once every three days, then goes on to the
     * version check. The last reminder day is kept under "notification" in the "notificationEd"
     * preferences as a yyyy-MM-dd string and compared with today through DateUtil.getIntervalDays.
     */
    private void initNotification() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("notificationEd", Context.MODE_PRIVATE);
        String notification = sharedPreferences.getString("notification", "");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        //获取当前时间
        String str = formatter.format(curDate);
        int intervalDays = DateUtil.getIntervalDays(notification, str);
        NotificationManagerCompat manager = NotificationManagerCompat.from(mContext);
        boolean isOpened = manager.areNotificationsEnabled();
        // The dialog shows only when notifications are off and the interval is 3 or more. Today's
        // date is saved before showing, so the next reminder waits another three days even if the
        // dialog is closed at once.
        if(!isOpened &&intervalDays>=3){
            sharedPreferences.edit().putString("notification", str).apply();
            NotificationDialog notificationDialog = NotificationDialog.newInstance();
            notificationDialog.show(getFragmentManager(), "openNotification");
            // Ties the version check to the dialog's dismissal, so the two dialogs never show at
            // the same time. When no dialog is shown, the else branch runs the version check right
            // away.
            notificationDialog.setOnNotificationDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    versionUpdating();
                }
            });
        }else{
            versionUpdating();
        }
    }

    /**
     * Asks MapsApiUtils to resolve an address from the last saved coordinates. An empty saved
     * value skips the lookup.
     */
    private void initLocation() {
        String lastLocation = MapsApiUtils.getInstance().getLatlng(mContext);
        if (!TextUtils.isEmpty(lastLocation)) {
            MapsApiUtils.getInstance().getAddress(mContext,lastLocation);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Runs only for the 1001 request from onCreate. The length check covers an interrupted
        // request, which gives empty arrays. The startup chain goes on whether or not anything was
        // granted.
        if (requestCode == 1001) {
            if (grantResults.length > 2 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                initLocation();
            }
            initNotification();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Looks for an invite payload on the clipboard: text that starts with "dz:" followed by
     * Base64. If it decodes to non-empty text, the clipboard is overwritten so the payload is read
     * only once, and the binding dialog opens. If there is no payload, the server popup is fetched
     * instead, except for channel "0".
     */
    private void initPrimaryClip() {
        try {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                ClipData data = cm.getPrimaryClip();
                if (data != null && data.getItemCount() > 0) {
                    ClipData.Item item = data.getItemAt(0);
                    if (item != null) {
                        String text = item.getText() == null ? null : item.getText().toString();
                        if (text != null && text.startsWith("dz:")) {
                            Log.e("DZAPP", "text" + text);
                            // Drops the three-character "dz:" prefix. For "dz:" plus N characters,
                            // the Base64 part has length N.
                            String str = text.substring(3, text.length());
                            // Flag 0 is Base64.DEFAULT. Bad Base64 throws
                            // IllegalArgumentException, which the catch below reports to
                            // analytics.
                            byte[] bytes = Base64.decode(str.getBytes(), 0);
                            String appData = new String(bytes);
                            if (!TextUtils.isEmpty(appData)) {
                                Log.e("DZAPP", "appData  " + appData);
                                // Swaps in a blank plain-text clip instead of leaving the payload,
                                // so a later onNewIntent or "dismissCheckDialog" finds no "dz:"
                                // prefix.
                                ClipData clipData = ClipData.newPlainText("easy_text", "   ");
                                cm.setPrimaryClip(clipData);
                                showApprentice(appData);
                                // Returns so the popup request below is skipped when the invite
                                // dialog is shown.
                                return;
                            }
                        }
                    }
                }
            }
            // Channel "0" gets no popup request at all.
            if (!SetData.getAppChannel().equals("0")) {
                getHomeDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(mContext,e);
        }
    }

    /**
     * Last step of the startup chain: POSTs to the task service's Popup/search and shows a
     * WelfareFragmentDialog when the reply carries a data object. A failed or empty reply shows
     * nothing and starts nothing more.
     */
    private void getHomeDialog() {
        ServerControl serverControl = new ServerControl(Request.Method.POST, TopAction.getTaskUrl() + "Popup/search");
        serverControl.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult result) {
                if (result.isContinue) {
                    try {
                        HomeDialogBean homeDialogBean = JSON.parseObject(result.bodyData.toString(), HomeDialogBean.class);
                        if (homeDialogBean != null) {
                            HomeDialogBean.DataBean dataBean = homeDialogBean.getData();
                            if (dataBean != null) {
                                                     WelfareFragmentDialog.newInstance(dataBean).show(getFragmentManager(), "NewRedDialog");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext,e);
                    }
                }
            }
        };
        serverControl.startVolley();
    }
    /**
     * Shows the red dot on the "mine" tab when the message list reports a total above zero and
     * hides it for zero. A failed request leaves the dot as it was. It runs at startup, on
     * "refreshNotification", and on each tap of the user tab.
     */
    private void initNotificationRed() {
        ServerControl serverControl = new ServerControl(Request.Method.POST, TopAction.getMessageUrl() + "Information/getList");
        serverControl.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult result) {
                if (result.isContinue) {
                    try {
                        MyNotificationBean myNotificationBean = JSON.parseObject(result.bodyData.toString(), MyNotificationBean.class);
                        if (myNotificationBean != null) {
                            MyNotificationBean.DataBeanXXX dataBeanXXX = myNotificationBean.getData();
                            if (dataBeanXXX != null) {
                                if (dataBeanXXX.getTotal()>0) {
                                    mIvRedMine.setVisibility(View.VISIBLE);
                                }else{
                                    mIvRedMine.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext,e);
                    }
                }
            }
        };
        serverControl.startVolley();
    }

    /**
     * A relaunch through start() with no "task" extra checks the clipboard again, which also
     * requests the popup. Intents that carry "task" skip both.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            String task = intent.getStringExtra("task");
            if (task == null) {
                initPrimaryClip();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(mContext,e);
        }
    }

    /**
     * Parses the decoded clipboard JSON and saves its keycode and plat into SetData only when each
     * is non-empty. The red-packet dialog opens even when both are empty. A JSON syntax error is
     * caught and reported. Valid JSON that yields a null object would fail at getKeycode and land
     * in the same catch.
     */
    private void showApprentice(String appData) {
        try {
            Gson gson = new Gson();
            BindDataBean bindDataBean = gson.fromJson(appData, BindDataBean.class);
            if (!TextUtils.isEmpty(bindDataBean.getKeycode())) {
                SetData.setKeyCode(bindDataBean.getKeycode());
            }
            if (!TextUtils.isEmpty(bindDataBean.getPlat())) {
                SetData.setKeycodeSource(bindDataBean.getPlat());
            }
            NewRedPacketFragmentDialog.newInstance().show(getFragmentManager(), "NewRedDialog");
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(mContext,e);
        }
    }
    /**
     * Runs location results on the main thread, posted by citySubscription as what 0. An empty
     * address falls back to a fixed default city and code. Otherwise the address is stored in full
     * and again with its last character cut off as the city name, so a three-character address
     * gives its first two characters.
     */
    private Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://定位
                    String address = (String) msg.obj;
                    if(address == null||TextUtils.isEmpty(address)){
                        SetData.setLocationCity("北京");
                        SetData.setLocationCityCode("101010100");
                        FunctionManage.getCity(mContext,"北京");
                        return;
                    }
                    SetData.setAddress(address);
                    // This assumes at least one character, which the empty check above guarantees.
                    String localCity = address.substring(0, address.length() - 1);
                    SetData.setLocationCity(localCity);
                    // When no city code is stored yet, "refreshChannelCity" goes out on the bus
                    // 1000 ms later, not at once. getCity on the next line runs first.
                    if (TextUtils.isEmpty(SetData.getLocationCityCode())) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RxBus.getDefault().post("refreshChannelCity");
                            }
                        }, 1000);
                    }
                    FunctionManage.getCity(mContext,localCity);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Wires the bus listeners. Both subscriptions stay live until onDestroy. String events are
     * matched exactly, and unknown strings are ignored.
     */
    private void initEvent() {
        initLocation();
        initNotificationRed();
        subscription = RxBus.getDefault().toObservable(String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                switch (s) {
                    case "changeFra":
                        changeHome();
                        break;
                    case "refreshNotification":
                        initNotificationRed();
                        break;
                    case "picketShow":
                        // "picketShow" shows the banner only when the bottom red packet flag is
                        // not "VISIBLE". It also saves "show" so initDialog restores the banner on
                        // the next launch.
                        if(!SetData.getBottomRedPicket().equals("VISIBLE")){
                            home_new_dialog.setVisibility(View.VISIBLE);
                            SetData.setNewPeople("show");
                        }
                        break;
                    case "picketClose":
                        home_new_dialog.setVisibility(View.GONE);
                        SetData.setNewPeople("close");
                        break;
                    case "dismissCheckDialog":
                        // Restarts the chain from the clipboard step. The popup request can then
                        // run again after the clipboard has been checked.
                        initPrimaryClip();
                        break;
                    case "userLoginTime":
                        getUserLoginTime();
                        break;
                    case "getQueryID":
                        getSzlmDeviceId();
                        break;
                    default:
                        break;
                }
            }
        });
        // LocalCityEvent may arrive off the main thread, so it is wrapped in a Message with what 0
        // instead of touching state here.
        citySubscription = RxBus.getDefault().toObservable(LocalCityEvent.class).subscribe(new Action1<LocalCityEvent>() {
            @Override
            public void call(LocalCityEvent o) {
                String address = o.getCity();
                Message message = new Message();
                message.what = 0;
                message.obj = address;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Chooses the second tab by the "1" flag in SetData.getBaiduContent: VideoWebFragment for "1"
     * and VideoFragment for anything else. onClick reads the same flag to decide whether tab 1 may
     * be cast to VideoFragment. All add flags start false, and tab 0 is shown right away.
     */
    private void arrayFragment() {
        if(SetData.getBaiduContent().equals("1")){
            fragments = new Fragment[]{new ArticleFragment(), new VideoWebFragment(),
                    new FoundNewFragment(),
                    new UserCenterNewFragment()};
        }else{
            fragments = new Fragment[]{new ArticleFragment(), new VideoFragment(),
                    new FoundNewFragment(),
                    new UserCenterNewFragment()};
        }
        isAdd = new boolean[]{false, false, false, false};
        changeHome();
    }

    /**
     * Sets the API key and then reads a query ID for the analytics channel on a background thread.
     * The ID is stored only if non-empty. It runs on each "getQueryID" event.
     */
    private void getSzlmDeviceId() {
        new Thread() {
            @Override
            public void run() {
                Main.setConfig("apikey", TopAction.SZLM_APIKEY);
                String queryID = Main.getQueryID(mContext, AnalyticsConfig.getChannel(BaseApplication.mApplication), "");
                if (!TextUtils.isEmpty(queryID)) {
                    SetData.setQueryID(queryID);
                }
            }
        }.start();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends both bus subscriptions so events stop reaching this activity after it is destroyed,
        // then releases the share API bound to it.
        if(!subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        if(citySubscription != null && !citySubscription.isUnsubscribed()){
            citySubscription.unsubscribe();
        }
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the share SDK so share and login callbacks that go through another
        // activity reach it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mCoinIcon = (ImageView) findViewById(R.id.coin_icon);
        mTabImgPandect = (ImageView) findViewById(R.id.tab_img_pandect);
        mTabTextPandect = (TextView) findViewById(R.id.tab_text_pandect);
        ImageView pandect_red = (ImageView) findViewById(R.id.pandect_red);
        RelativeLayout mSealPandect = (RelativeLayout) findViewById(R.id.seal_pandect);
        mTabImgFoundation = (ImageView) findViewById(R.id.tab_img_foundation);
        mTabTextFoundation = (TextView) findViewById(R.id.tab_text_foundation);
        ImageView foundation_red = (ImageView) findViewById(R.id.foundation_red);
        RelativeLayout mSealFoundation = (RelativeLayout) findViewById(R.id.seal_foundation);
        mTabImgInstitution = (ImageView) findViewById(R.id.tab_img_institution);
        mTabTextInstitution = (TextView) findViewById(R.id.tab_text_institution);
        ImageView institution_red = (ImageView) findViewById(R.id.institution_red);
        RelativeLayout mSealInstitution = (RelativeLayout) findViewById(R.id.seal_institution);
        mTabImgResident = (ImageView) findViewById(R.id.tab_img_resident);
        mTabTextResident = (TextView) findViewById(R.id.tab_text_resident);
        mIvRedMine = (ImageView) findViewById(R.id.resident_red);
        mSealResident = (RelativeLayout) findViewById(R.id.seal_resident);
        home_new_dialog = (LinearLayout) findViewById(R.id.home_new_dialog);
        mSealFoundation.setOnClickListener(this);
        mSealInstitution.setOnClickListener(this);
        mSealPandect.setOnClickListener(this);
        mSealResident.setOnClickListener(this);
        findViewById(R.id.sure_finsh).setOnClickListener(this);
        findViewById(R.id.iv_home_go_login).setOnClickListener(this);
    }

    /**
     * Goes back to the article tab from any state. It is called at startup and on the "changeFra"
     * event, and it does the same work as a first tap on that tab.
     */
    public void changeHome() {
        mTitle.setVisibility(View.GONE);
        index = 0;
        // showFragment greys every tab first, so the highlight must be set after this call.
        showFragment(index);
        mTabImgPandect.setBackgroundResource(R.drawable.home_main_no);
        mTabTextPandect.setTextColor(getResources().getColor(R.color.tvRed));
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.white).init();
    }

    @Override
    public void onClick(View v) {
        // Each click stops all video players before the switch statement, including clicks on the
        // banner buttons.
        super.onClick(v);
        JZVideoPlayer.releaseAllVideos();
        switch (v.getId()) {
            case R.id.sure_finsh:
                home_new_dialog.setVisibility(View.GONE);
                break;
            case R.id.iv_home_go_login:
                    home_new_dialog.setVisibility(View.GONE);
                    startActivity(LoginQuickActivity.class);
                break;
            case R.id.seal_pandect:
                // With the flag at "1", or when articles are not showing, a tap switches to tab 0.
                // A tap on the article tab while it already shows posts a TabRefreshEvent with the
                // fragment's current channel code and the kind "article", and the tab stays as it
                // is.
                if(SetData.getBaiduContent().equals("1")||!fragments[0].isVisible()){
                    index = 0;
                    mTitle.setVisibility(View.GONE);
                    showFragment(index);
                    mTabTextPandect.setTextColor(getResources().getColor(R.color.tvRed));
                    mTabImgPandect.setBackgroundResource(R.drawable.home_main_no);
                    ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.white).init();
                }else{//点击刷新
                    String currentChannelCode = ((ArticleFragment)fragments[0]).getCurrentChannelCode();
                    RxBus.getDefault().post(new TabRefreshEvent(currentChannelCode,"article"));
                }

                break;
            case R.id.seal_foundation:
                // Same rule as the article tab. The refresh branch casts to VideoFragment, and it
                // can be reached only when the flag is not "1", which is the case where
                // arrayFragment built a VideoFragment.
                if(SetData.getBaiduContent().equals("1")||!fragments[1].isVisible()){
                    index = 1;
                    mTitle.setVisibility(View.GONE);
                    showFragment(index);
                    mTabTextFoundation.setTextColor(getResources().getColor(R.color.tvRed));
                    mTabImgFoundation.setBackgroundResource(R.drawable.home_percer_select);
                    ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.white).init();
                }else{//点击刷新
                    String currentChannelCode = ((VideoFragment)fragments[1]).getCurrentChannelCode();
                    RxBus.getDefault().post(new TabRefreshEvent(currentChannelCode,"video"));
                }
                break;
            // The discover tab has no refresh-on-retap branch. Each tap reshows it, shows the "发现"
            // title and posts "refreshFoundFragment".
            case R.id.seal_institution:
                index = 2;
                mTitle.setText("发现");
                mTitle.setVisibility(View.VISIBLE);
                showFragment(index);
                mTabTextInstitution.setTextColor(getResources().getColor(R.color.tvRed));
                mTabImgInstitution.setBackgroundResource(R.drawable.home_message_yes);
                ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.white).init();
                RxBus.getDefault().post("refreshFoundFragment");
                break;
            case R.id.seal_resident:
                // Refreshes the badge and posts "refreshUserCenter" before switching. This tab
                // alone uses a red status bar with light icons.
                initNotificationRed();
                RxBus.getDefault().post("refreshUserCenter");
                index = 3;
                mTitle.setVisibility(View.GONE);
                showFragment(index);
                mTabTextResident.setTextColor(getResources().getColor(R.color.tvRed));
                mTabImgResident.setBackgroundResource(R.drawable.home_user_yes);
                ImmersionBar.with(this).statusBarDarkFont(false).statusBarColor(R.color.tvRed).init();
                break;
            default:
                break;
        }
    }

    /**
     * Resets all four tabs to grey and unselected icons, then in one transaction adds the target
     * if it is not yet added or queued, shows it and hides every other one. Because
     * commitAllowingStateLoss is used, a switch after the state is saved does not throw, but the
     * change may be lost if the activity is later restored. Any failure is reported, and the
     * screen keeps its old fragment.
     */
    private void showFragment(int index) {
        mTabTextResident.setTextColor(Color.parseColor("#676767"));
        mTabTextInstitution.setTextColor(Color.parseColor("#676767"));
        mTabTextFoundation.setTextColor(Color.parseColor("#676767"));
        mTabTextPandect.setTextColor(Color.parseColor("#676767"));
        mTabImgPandect.setBackgroundResource(R.drawable.home_main);
        mTabImgFoundation.setBackgroundResource(R.drawable.home_percer_unselect);
        mTabImgInstitution.setBackgroundResource(R.drawable.home_message);
        mTabImgResident.setBackgroundResource(R.drawable.home_user_no);
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // Both checks are needed. isAdded alone would let two quick taps queue a second add of
            // the same fragment before the first transaction has run.
            if (!fragments[index].isAdded() && !isAdd[index]) {
                transaction.add(R.id.contentFra, fragments[index]);
                isAdd[index] = true;
            }
            transaction.show(fragments[index]);
            // Marks the shown fragment visible by hand, since hide and show do not change
            // user-visible hints.
            fragments[index].setUserVisibleHint(true);
            for (int i = 0; i < fragments.length; i++) {
                // Compares with the index field, not the parameter. Every caller sets the field to
                // the same value first.
                if (this.index != i) {
                    transaction.hide(fragments[i]);
                }
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(mContext,e);
        }
    }
    /**
     * Asks the member service whether an update exists. When isUpdate is "1" it shows
     * CheckVersionDialog and stops here. Otherwise, or when the request fails, it goes on to the
     * clipboard step. A successful reply with a null body goes no further.
     */
    public void versionUpdating() {
        ServerControl serverControl = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "Policy/appUpdate/");
        serverControl.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult result) {
                if (result.isContinue) {
                    try {
                        if (result.bodyData != null) {
                            AppUpdateBean appUpdateBean = JSON.parseObject(result.bodyData.toString(), AppUpdateBean.class);
                            if (appUpdateBean != null && appUpdateBean.getData() != null && appUpdateBean.getData().getIsUpdate().equals("1")) {
                                CheckVersionDialog checkVersionDialog = CheckVersionDialog.newInstance(appUpdateBean);
                                checkVersionDialog.show(getFragmentManager(), "CheckVersionDialog");
                            } else {
                                initPrimaryClip();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext,e);
                    }
                } else {
                    initPrimaryClip();
                }
            }
        };
        serverControl.startVolley();
    }
    /**
     * Serialises an ad request built from the device IP, a user agent read from a new WebView, and
     * the ad string resource. It passes the JSON to BeijTimeModel.loginAdPost.
     */
    public void getAd() {
        Gson gson = new Gson();
        String s = gson.toJson(new AdvertisingRequest("1", "1003020",
                new AdvertisingRequest.DeviceBean(1, 2, DeviceUtil.getIPAddress(mContext),
                        new WebView(mContext).getSettings().getUserAgentString()),
                new AdvertisingRequest.SiteBean(getString(R.string.app_adstr), "111", "123")));
        BeijTimeModel.getInstant().loginAdPost(s);
    }
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime = 0;
    @Override
    public void onBackPressed() {
        // The video player handles back first, for example to leave full screen. Only when it does
        // not handle the press does the two-press exit apply.
        if (!JZVideoPlayer.backPress()) {
            // Two presses within 2000 ms exit. A press at t shows the hint and stores t, a press
            // at t+1500 exits, and a press at t+2500 shows the hint again. Exiting also clears the
            // bottom red packet flag.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                NToast.shortToast(this, "再按一次退出");
                exitTime = System.currentTimeMillis();
            } else {
                BaseActivityManager.getInstance().AppExit(this);
                SetData.setBottomRedPicket("");
                finish();
            }
        }
    }
    /**
     * Sends a POST to the member service's Userinfo/activeTime. The reply is not read. It runs at
     * startup and on each "userLoginTime" event.
     */
    public void getUserLoginTime() {
        ServerControl serverControl = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "Userinfo/activeTime/");
        serverControl.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult serverResult) {
            }
        };
        serverControl.startVolley();
    }
    @Override
    public void onResume() {
        super.onResume();
        //友盟页面统计代码
        MobclickAgent.onPageStart("主界面");
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟页面统计代码
        MobclickAgent.onPageEnd("主界面");
    }
    /**
     * Stores the window coordinates of the user tab and the coin icon as strings in SetData every
     * time focus changes, gained or lost. Values read before layout may be 0.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int[] location = new int[2] ;
        mSealResident.getLocationInWindow(location);//获取在当前窗口内的绝对坐标
        int x = location[0];
        int y = location[1];
        SetData.setBottomX(x+"");
        SetData.setBottomY(y+"");
     int[] location1 = new int[2] ;
        mCoinIcon.getLocationInWindow(location1);//获取在当前窗口内的绝对坐标
        int centerX = location1[0];
        int centerY = location1[1];
        SetData.setCenterX(centerX+"");
        SetData.setCenterY(centerY+"");
    }
}
