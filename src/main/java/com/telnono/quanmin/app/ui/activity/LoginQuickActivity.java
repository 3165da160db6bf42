/*
 * Presents a quick-login screen with WeChat, QQ and phone-number options, and keeps its launch
 * extras so the step after login matches how the screen was opened. A WeChat or QQ tap asks the
 * UMShare SDK for platform info, and authListener stores the returned tokens and openid in fields
 * before calling postLogin. postLogin sends them, with the push registration id, to the member
 * server. A successful reply saves the user data, syncs the database and posts "edLogin" on RxBus.
 * It then starts any follow-up screen or gold reward and finishes. The phone button instead hands
 * the same extras to LoginActivity.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.gyf.barlibrary.ImmersionBar;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.activity.task.InvitationFriendsNewActivity;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.MyWaveView;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.UserLoginOut;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class LoginQuickActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mLlLoginClose;
    private RelativeLayout mIvLoginWx;
    private ImageView mIvLoginQq;
    private LinearLayout mHeightLogin;
    private ScrollView mScLogin;
    private MyWaveView mWaveView;
    private TextView mTvView;
    /**
     * Only the exact value "yesDialog" has an effect, both when forwarding to LoginActivity and
     * after a successful login.
     */
    private String isExitDialog;
    /**
     * Any non-empty value triggers a gold reward for newsId and sort after login, so those two
     * extras must be sent together with it.
     */
    private String readAward;
    private String newsId;
    private String sort;
    /**
     * Only the exact value "userCenterTo" has an effect; anything else, including null, is
     * ignored.
     */
    private String userCenterTo;
    private ImageView mIvPhoneLogin;

    /**
     * 以下是UMShare分享需要用到的变量
     */
    private ServerControl sc;
    /**
     * Written by authListener.onComplete and read by postLogin, so each request uses the values
     * from the most recent authorization.
     */
    private String access_token;
    /**
     * Set only for WeChat, and sent only in the WeChat request; a QQ login leaves the earlier
     * value in place but never sends it.
     */
    private String refresh_token;
    private String openId;


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_quick);
        Intent intent = getIntent();
        // A missing extra gives null; startLoginQuickActivity sets only readAward, newsId and
        // sort, so isExitDialog and userCenterTo stay null on that path.
        isExitDialog = intent.getStringExtra("isExitDialog");
        readAward = intent.getStringExtra("readAward");
        newsId = intent.getStringExtra("newsId");
        sort = intent.getStringExtra("sort");
        userCenterTo = intent.getStringExtra("userCenterTo");
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.tvRed)
                .init();

        initView();
        initEvent();
        //分享
        UMShareConfig config = new UMShareConfig();
        // Tells the SDK to run authorization when getPlatformInfo fetches user info, which is
        // where authListener receives the tokens it passes to postLogin.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(mContext).setShareConfig(config);
    }

    private void initEvent() {
        mWaveView.startMove();
    }

    @Override
    protected void onResume() {
        super.onResume();
        InputMethodManager imm =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token is shared by the whole window, so the WeChat view serves only as a
            // handle for closing the keyboard.
            imm.hideSoftInputFromWindow(mIvLoginWx.getWindowToken(), 0);
        }
        //友盟
        MobclickAgent.onPageStart("登录一级");
    }

    /**
     * Launches this screen with the reward context; after a social login, a non-empty readAward
     * makes postLogin call FunctionManage.addGold with newsId and sort.
     */
    public static void startLoginQuickActivity(Context context, String readAward, String newsId, String sort) {
        Intent in = new Intent(context, LoginQuickActivity.class);
        in.putExtra("readAward", readAward);
        in.putExtra("newsId", newsId);
        in.putExtra("sort", sort);
        context.startActivity(in);

    }


    @Override
    public void initView() {
        mLlLoginClose = (LinearLayout) findViewById(R.id.ll_login_close);
        mHeightLogin = (LinearLayout) findViewById(R.id.ll_height_login);
        mScLogin = (ScrollView) findViewById(R.id.sc_login);
        mWaveView = (MyWaveView) findViewById(R.id.waveView);
        mIvLoginWx = (RelativeLayout) findViewById(R.id.iv_login_wx);
        mIvLoginQq = (ImageView) findViewById(R.id.iv_login_qq);
        mIvPhoneLogin = (ImageView) findViewById(R.id.iv_phone_login);
        mTvView = (TextView) findViewById(R.id.tv_view);
        mIvLoginWx.setOnClickListener(this);
        mIvLoginQq.setOnClickListener(this);
        mLlLoginClose.setOnClickListener(this);
        mIvPhoneLogin.setOnClickListener(this);
        // Channel "0" hides the text view and every other channel shows it.
        if (!SetData.getAppChannel().equals("0")) {
            mTvView.setVisibility(View.VISIBLE);
        } else {
            mTvView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_login_close:
                finish();
                break;

            case R.id.iv_login_wx://微信登录
                Map<String, String> wxMap = new HashMap<>();
                wxMap.put("plat", "微信登录");
                MobclickAgent.onEvent(mContext, "user_login", wxMap);
                // Returns at once; the outcome arrives later through authListener, whose onStart
                // shows the loading dialog.
                UMShareAPI.get(mContext).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);

                break;
            case R.id.iv_login_qq://QQ登录
                Map<String, String> qqMap = new HashMap<>();
                qqMap.put("plat", "QQ登录");
                MobclickAgent.onEvent(mContext, "user_login", qqMap);
                UMShareAPI.get(mContext).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);

                break;
            case R.id.iv_phone_login:
                Intent intent =   new Intent(mContext, LoginActivity.class);
                // The extras are forwarded only when they hold the values postLogin itself checks,
                // so LoginActivity gets the same routing this screen would have used.
                if (isExitDialog != null && !TextUtils.isEmpty(isExitDialog) && isExitDialog.equals("yesDialog")) {
                    intent.putExtra("isExitDialog","yesDialog");
                }
                if (userCenterTo != null && !TextUtils.isEmpty(userCenterTo) && userCenterTo.equals("userCenterTo")) {
                    intent.putExtra("userCenterTo","userCenterTo");
                }
                if (readAward != null && !TextUtils.isEmpty(readAward)) {
                    intent.putExtra("readAward", readAward);
                    intent.putExtra("newsId", newsId);
                    intent.putExtra("sort", sort);
                }
                startActivity(intent);
                // Finishing means Back from LoginActivity does not return to this screen.
                finish();
                break;


            default:
                break;
        }
    }


    /**
     * 授权回调监听
     */
    UMAuthListener authListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            // 是获取授权开始的回调，可以在此处加入加载动画
            LoadDialog.show(mContext, "请稍后");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                // The SDK result map is read by key; a missing key yields null, which is then sent
                // as-is in the request.
                access_token = data.get("accessToken");
                refresh_token = data.get("refreshToken");
                openId = data.get("openid");

                // postLogin compares the URL against this same string to decide whether
                // refresh_token is included, so the two must stay identical.
                postLogin(TopAction.getMemberUrl() + "wechat/login");
            } else if (platform.equals(SHARE_MEDIA.QQ)) {
                access_token = data.get("accessToken");
                openId = data.get("openid");

                postLogin(TopAction.getMemberUrl() + "qq/login");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            //授权失败
            LoadDialog.dismiss(mContext);
            // The error text also covers WeChat Moments and QZone, which share the same client app
            // as WeChat and QQ.
            if (platform.equals(SHARE_MEDIA.WEIXIN) || platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                NToast.shortToast(mContext, "打开微信失败，请检查网络并确定已安装微信最新版");
            } else if (platform.equals(SHARE_MEDIA.QQ) || platform.equals(SHARE_MEDIA.QZONE)) {
                NToast.shortToast(mContext, "打开QQ失败，请检查网络并确定已安装QQ最新版");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            //授权取消
            LoadDialog.dismiss(mContext);
            NToast.shortToast(mContext, "登录取消");
            // Presumably BaseActivity's helper for closing the keyboard, since the SDK may have
            // returned focus to an input.
            hideSoftInputFromWindow();
        }
    };
    /**
     * 登录请求
     */
    private void postLogin(String url) {
        // Parameters are passed as alternating key/value entries. For example, the WeChat URL
        // gives four pairs, ending with refresh_token, and any other URL gives three.
        if (url.equals(TopAction.getMemberUrl() + "wechat/login")) {
            sc = new ServerControl(Request.Method.POST, url, new Object[]{"openId", openId, "jpushRegistrationId", SetData.getRegistrationId(),
                    "access_token", access_token, "refresh_token", refresh_token});
        } else {
            sc = new ServerControl(Request.Method.POST, url, new Object[]{"openId", openId, "jpushRegistrationId", SetData.getRegistrationId(),
                    "access_token", access_token});
        }
        // The listener is assigned before startVolley so that the reply always has a handler.
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                // The loading dialog shown in authListener.onStart is dismissed first, on success
                // and failure alike.
                LoadDialog.dismiss(mContext);
                try {
                    if (sr.isContinue) {
                        // If the body has no "msg" object, the message is treated as empty.
                        String msg = sr.bodyData.optJSONObject("msg") != null
                                ? sr.bodyData.optJSONObject("msg").optString("msg") : "";
                        if (!TextUtils.isEmpty(msg)) {
                            NToast.shortToast(mContext, msg);
                        }
                        // Saves the "data" object of the reply as the logged-in user; the sync,
                        // invitation code and RxBus steps after it rely on this.
                        UserLoginOut.getInstance().SaveData(sr.bodyData.optJSONObject("data"));
                    
                        //syncDB
                        FunctionManage.syncDb(mContext);
                        //邀请码
                        if (!TextUtils.isEmpty(SetData.getKeyCode()))
                            FunctionManage.setInvitationCode(mContext);
                        //登录完成
                        RxBus.getDefault().post("edLogin");
                      
                        // This check and the userCenterTo check are independent, and each starts
                        // the invite-friends screen and logs the event with the user id.
                        if (isExitDialog != null && !TextUtils.isEmpty(isExitDialog) && isExitDialog.equals("yesDialog")) {
                            //跳转到邀请好友页面
                            startActivity(InvitationFriendsNewActivity.class);
                            MobclickAgent.onEvent(mContext, "Invite_friends", SetData.getUserID());
                        }
                        if (userCenterTo != null && userCenterTo.equals("userCenterTo")) {
                            startActivity(InvitationFriendsNewActivity.class);
                            MobclickAgent.onEvent(mContext, "Invite_friends", SetData.getUserID());
                        }
                        // Uses the newsId and sort that came with readAward to award gold for the
                        // article read before login.
                        if (readAward != null && !TextUtils.isEmpty(readAward)) {
                            FunctionManage.addGold(mContext,newsId, sort);
                        }
                        finish();
                    } else {
                        // A reply that does not continue shows only the server's nested message,
                        // and the screen stays open so the user can try again.
                        NToast.shortToast(mContext, sr.bodyData.optJSONObject("msg").optString("msg"));
                    }
                } catch (Exception e) {
                    // Any exception thrown while handling the reply is printed and reported to
                    // Umeng rather than crashing the activity.
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ and WeChat return their result through this activity, so it must be passed to
        // UMShareAPI for authListener to be called.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //弹框关闭
        RxBus.getDefault().post("picketClose");
        // Frees the SDK resources held for this activity once it is gone.
        UMShareAPI.get(this).release();

    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPageEnd("登录一级");
    }
}
