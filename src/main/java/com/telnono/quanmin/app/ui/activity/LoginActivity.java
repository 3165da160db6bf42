/*
 * Logs a user in, either with a phone number and a texted code or through the WEIXIN or QQ
 * platform via UMShareAPI, then stores the returned account data and closes. Sending the code
 * first passes a Geetest captcha: gt3FirstResult keeps the first-step data in jiYanZhengBean,
 * gt3GetDialogResult posts the solved challenge with it to jiYanZhengCode, and success starts a
 * 60-second countdown run by the Handler. The platform path stores tokens in fields in
 * authListener before postLogin reads them. Both login paths then run the same post-login steps,
 * routed by the Intent extras read in onCreate.
 */
package com.telnono.quanmin.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.geetest.sdk.Bind.GT3GeetestBindListener;
import com.geetest.sdk.Bind.GT3GeetestUtilsBind;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.SystemConfig;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.JiYanZhengBean;
import com.telnono.quanmin.app.server.bean.JiYanZhengCode;
import com.telnono.quanmin.app.server.bean.UserMode;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.activity.task.InvitationFriendsNewActivity;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.MyWaveView;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.utils.IDCard;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.UserLoginOut;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtLoginNumber;
    private TextView mTvLoginCode;
    private EditText mEtLoginCode;
    private Button mBtLogin;
    private ImageView mIvLoginWx;
    private ImageView mIvLoginQq;
    private String loginNumber;
    private String loginCode;
    private ServerControl sc;
    private String openId;
    private LinearLayout mLlLoginClose;
    private String readAward;
    private String newsId;
    private String sort;
    private String isExitDialog;
    private LinearLayout mHeightLogin;
    private MyWaveView mWaveView;
    private ScrollView mScLogin;
    private String access_token;
    private String refresh_token;
    private String userCenterTo;
    /**
     * Filled by gt3FirstResult and read by gt3GetDialogResult; a null first result leaves the
     * value from an earlier attempt in place.
     */
    private JiYanZhengBean jiYanZhengBean;
    /**
     * Both URLs are built once, when the class is first loaded, from whatever
     * TopAction.getMemberUrl() returns at that moment.
     */
    private static final String captchaURL = TopAction.getMemberUrl()+"Shortcode/initValidate";
    private static final String validateURL = TopAction.getMemberUrl()+"shortcode/get";

    /**
     * Drives the resend countdown: a message with what 22 carries the seconds left in arg1, and
     * each delivery shows it and posts arg1 - 1 one second later.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 22:
                    mTvLoginCode.setText(msg.arg1 + "秒");
                    // At 0 the "0秒" just set is overwritten at once by the original label, so the
                    // user sees 60 down to 1. The count started with arg1 60 and a 1-second delay
                    // ends this way at about 61 seconds.
                    if (msg.arg1 == 0) {
                        mTvLoginCode.setClickable(true);
                        mTvLoginCode.setText(R.string.menu_register_tv_identifyingCode);
                        mTvLoginCode.setTextColor(getResources().getColor(R.color.tvRed));
                    } else {
                        // A new Message is built each tick because the delivered one is recycled
                        // by the looper after handleMessage returns.
                        Message msgs = new Message();
                        msgs.arg1 = msg. arg1 - 1;
                        msgs.what = 22;
                        handler.sendMessageDelayed(msgs,1000);
                    }
                    break;
            }
        }
    };
    private GT3GeetestUtilsBind gt3GeetestUtils;

    /**
     * Extras absent from the Intent come back null, so every later check on these fields tests for
     * null first.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        gt3GeetestUtils = new GT3GeetestUtilsBind(this);
        Intent intent = getIntent();
        isExitDialog = intent.getStringExtra("isExitDialog");
        readAward = intent.getStringExtra("readAward");
        newsId = intent.getStringExtra("newsId");
        sort = intent.getStringExtra("sort");
        userCenterTo = intent.getStringExtra("userCenterTo");
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.tvRed)
                .init();
        setTitle("登录");
        initView();
        initEvent();
        // Configured before any click, so the getPlatformInfo calls made from onClick use it.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(mContext).setShareConfig(config);
    }

    private void initEvent() {
        mWaveView.startMove();
        mEtLoginCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The scroll is posted instead of run directly, so it happens on a later pass of
                // the main loop, after the focus change has been handled.
                if (hasFocus)
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Scrolls the page down by the code field's own height.
                            mScLogin.scrollTo(0,mEtLoginCode.getHeight());
                        }
                    });
            }
        });
    }

    @Override
    public void initView() {
        mLlLoginClose = (LinearLayout) findViewById(R.id.ll_login_close);
        mHeightLogin = (LinearLayout) findViewById(R.id.ll_height_login);
        mScLogin = (ScrollView) findViewById(R.id.sc_login);
        mWaveView = (MyWaveView) findViewById(R.id.waveView);
        mEtLoginNumber = (EditText) findViewById(R.id.et_login_number);
        mTvLoginCode = (TextView) findViewById(R.id.tv_login_code);
        mEtLoginCode = (EditText) findViewById(R.id.et_login_code);
        mBtLogin = (Button) findViewById(R.id.bt_login);
        mIvLoginWx = (ImageView) findViewById(R.id.iv_login_wx);
        mIvLoginQq = (ImageView) findViewById(R.id.iv_login_qq);
        mBtLogin.setOnClickListener(this);
        mTvLoginCode.setOnClickListener(this);
        mIvLoginWx.setOnClickListener(this);
        mIvLoginQq.setOnClickListener(this);
        mLlLoginClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_code:
                // checkNumber returns an empty string when the number is valid, so any text means
                // an error to show. It is called a second time just to get the message.
                if (!TextUtils.isEmpty(checkNumber())) {
                    NToast.shortToast(mContext, checkNumber());
                    return;
                }
                jiYanZheng(captchaURL,validateURL);
                break;
            case R.id.bt_login:
                // checkInputValue also stores the trimmed code in loginCode, so it must run before
                // Login, which reads that field.
                if (!TextUtils.isEmpty(checkInputValue())) {
                    NToast.shortToast(mContext, checkInputValue());
                    return;
                }
                LoadDialog.show(mContext, "正在登录");
                loginNumber = mEtLoginNumber.getText().toString().trim();
                // The dialog shown above is dismissed in Login's serverFinish, whatever the
                // result.
                Login(loginNumber, loginCode);
                hideSoftInputFromWindow();
                break;
            case R.id.ll_login_close:
                finish();
                break;
            case R.id.iv_login_wx:
                Map<String,String> wxMap = new HashMap<>();
                wxMap.put("plat","微信登录");
                MobclickAgent.onEvent(mContext, "user_login",wxMap);
                // The outcome reaches authListener, whose onStart shows the wait dialog and whose
                // onComplete starts postLogin.
                UMShareAPI.get(mContext).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.iv_login_qq:
                Map<String,String> qqMap = new HashMap<>();
                qqMap.put("plat","QQ登录");
                MobclickAgent.onEvent(mContext, "user_login",qqMap);
                UMShareAPI.get(mContext).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
                break;
        }
    }

    /**
     * Posts the number, the code and the registration id to passport/post. The listener reads the
     * isExitDialog, userCenterTo and readAward fields, so it acts on the extras this activity was
     * started with.
     */
    private void Login(String loginNumber, String loginCode) {
        ServerControl sc = new ServerControl(1, TopAction.getMemberUrl()+"passport/post",
                new Object[]{"mobile", loginNumber, "code", loginCode, "jpushRegistrationId", SetData.getRegistrationId()}
        );
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                LoadDialog.dismiss(mContext);
                try {
                    if (sr.isContinue) {
                        NToast.shortToast(mContext, "登录成功");
                        UserMode mode = new UserMode();
                        mode.phone_number = loginNumber;
                        SetData.setUserPhone(mode.phone_number);
                        // The "data" object of the response is saved before "edLogin" is posted,
                        // so the event is sent only after UserLoginOut has received the account
                        // data.
                        UserLoginOut.getInstance().SaveData(sr.bodyData.optJSONObject("data"));
                        RxBus.getDefault().post("edLogin");
                        if (!TextUtils.isEmpty(SetData.getKeyCode())){
                            FunctionManage.setInvitationCode(mContext);
                        }
                        FunctionManage.syncDb(mContext);
                        // Only the exact value "yesDialog" opens the invitation screen; any other
                        // value, or none, skips it.
                        if (isExitDialog != null && !TextUtils.isEmpty(isExitDialog) && isExitDialog.equals("yesDialog")) {
                            startActivity(InvitationFriendsNewActivity.class);//邀请好友
                            MobclickAgent.onEvent(mContext, "Invite_friends",SetData.getUserID());//统计邀请好友次数
                        }
                        if (userCenterTo != null && userCenterTo.equals("userCenterTo")) {
                            startActivity(InvitationFriendsNewActivity.class);//邀请好友
                            MobclickAgent.onEvent(mContext, "Invite_friends",SetData.getUserID());//统计邀请好友次数
                        }
                        // Any non-empty readAward triggers the reward, using the newsId and sort
                        // extras, which may be null if not passed.
                        if (readAward != null && !TextUtils.isEmpty(readAward)) {
                            FunctionManage.addGold(mContext, newsId, sort);
                        }
                        Map<String,String> dxMap = new HashMap<>();
                        dxMap.put("plat","手机号登录");
                        MobclickAgent.onEvent(mContext, "user_login",dxMap);
                        finish();
                    } else {
                        NToast.shortToast(mContext, sr.bodyData.optJSONObject("msg").optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext,e);
                }
            }
        };
        sc.startVolley();

    }

    /**
     * Returns "" when the number is acceptable, else the message to show; as a side effect it
     * stores the trimmed input in loginNumber. A 10-digit entry fails the length check even if
     * IDCard.isMobileNO accepts it.
     */
    private String checkNumber() {
        String str = "";
        loginNumber = mEtLoginNumber.getText().toString().trim();
        if (TextUtils.isEmpty(loginNumber)) {
            str = getString(R.string.menu_login_activity_check_mobile_null);
        } else if (!IDCard.isMobileNO(loginNumber)) {
            str = getString(R.string.menu_login_activity_check_mobile_format);
        } else if (loginNumber.length() != 11) {
            str = getString(R.string.menu_login_activity_check_mobile_format);
        }
        return str;
    }

    /**
     * The code must be exactly 4 characters after trimming: "12345" gives the format message, and
     * empty input gives the empty message.
     */
    private String checkInputValue() {
        String str = "";
        loginCode = mEtLoginCode.getText().toString().trim();
        if (TextUtils.isEmpty(loginCode)) {
            str = "验证码不能为空";
        } else if (loginCode.length() != 4) {
            str = "验证码格式不对";
        }
        return str;
    }


    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LoadDialog.show(mContext, "请稍后");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The WEIXIN result also gives a refresh token; the QQ branch leaves refresh_token
            // unchanged, and postLogin sends it only for the wechat URL.
            if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                access_token = data.get("accessToken");
                refresh_token = data.get("refreshToken");
                openId = data.get("openid");
                postLogin(TopAction.getMemberUrl()+"wechat/login");
            } else if (platform.equals(SHARE_MEDIA.QQ)) {
                access_token = data.get("accessToken");
                openId = data.get("openid");
                postLogin(TopAction.getMemberUrl()+"qq/login");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LoadDialog.dismiss(mContext);
            // Only the matching platform pairs get a toast; an error from any other platform just
            // closes the wait dialog.
            if (platform.equals(SHARE_MEDIA.WEIXIN) || platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                NToast.shortToast(mContext, "打开微信失败，请检查网络并确定已安装微信最新版");
            } else if (platform.equals(SHARE_MEDIA.QQ) || platform.equals(SHARE_MEDIA.QZONE)) {
                NToast.shortToast(mContext, "打开QQ失败，请检查网络并确定已安装QQ最新版");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LoadDialog.dismiss(mContext);
            NToast.shortToast(mContext, "登录取消");
        }
    };


    /**
     * Picks the request body by comparing the whole URL with the wechat login URL, so a URL built
     * any other way falls into the shorter, QQ-style parameter list. The result is kept in the sc
     * field, unlike the other requests here, which use locals.
     */
    private void postLogin(String login) {

        if (login.equals(TopAction.getMemberUrl()+"wechat/login")) {

            sc = new ServerControl(1, login,
                    new Object[]{"openId", openId, "jpushRegistrationId", SetData.getRegistrationId(),
                    "access_token", access_token, "refresh_token", refresh_token}
            );
        } else {
            sc = new ServerControl(1, login,
                    new Object[]{"openId", openId, "jpushRegistrationId", SetData.getRegistrationId(),
                    "access_token", access_token}
            );
        }
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                LoadDialog.dismiss(mContext);
                try {
                    if (sr.isContinue) {
                        // Success may carry no "msg" object; in that case nothing is shown,
                        // instead of failing before the account data is saved.
                        String msg = sr.bodyData.optJSONObject("msg") != null
                                ? sr.bodyData.optJSONObject("msg").optString("msg") : "";
                        if (!TextUtils.isEmpty(msg)) {
                            NToast.shortToast(mContext, msg);
                        }
                        UserLoginOut.getInstance().SaveData(sr.bodyData.optJSONObject("data"));
                        // Here syncDb runs before setInvitationCode and the "edLogin" post, while
                        // the phone path runs them in the reverse order.
                        FunctionManage.syncDb(mContext);
                        if (!TextUtils.isEmpty(SetData.getKeyCode())){
                            FunctionManage.setInvitationCode(mContext);
                        }
                        RxBus.getDefault().post("edLogin");
                        if (isExitDialog != null && isExitDialog.equals("yesDialog")) {

                            startActivity(InvitationFriendsNewActivity.class);
                            MobclickAgent.onEvent(mContext, "Invite_friends",SetData.getUserID());
                        }
                        if (userCenterTo != null && userCenterTo.equals("userCenterTo")) {

                            startActivity(InvitationFriendsNewActivity.class);//邀请好友
                            MobclickAgent.onEvent(mContext, "Invite_friends",SetData.getUserID());//统计邀请好友次数
                        }
                        if (readAward != null && !TextUtils.isEmpty(readAward)) {
                            FunctionManage.addGold(mContext, newsId, sort);
                        }
                        finish();
                    } else {
                        NToast.shortToast(mContext, sr.bodyData.optJSONObject("msg").optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext,e);
                }
            }
        };
        sc.startVolley();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any pending countdown message so the Handler stops posting to views of a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        RxBus.getDefault().post("picketClose");
        UMShareAPI.get(this).release();
    }


    /**
     * Starts the Geetest flow with the two URLs; the captcha dialog can be closed by touch because
     * of setDialogTouch.
     */
    public void jiYanZheng(String captchaURL,String validateURL) {

        gt3GeetestUtils.getGeetest(this, captchaURL, validateURL, null, new GT3GeetestBindListener() {

            @Override
            public void gt3DialogReady() {
            }

            @Override
            public void gt3FirstResult(JSONObject jsonObject) {
                // Gson maps the first-step JSON onto JiYanZhengBean; its validateType and randomId
                // are sent later with the solved challenge.
                if (jsonObject!=null){
                    Gson gson = new Gson();
                    jiYanZhengBean = gson.fromJson(jsonObject.toString(), JiYanZhengBean.class);
                }
            }

            @Override
            public void gt3CloseDialog(int i) {
            }

            @Override
            public boolean gt3SetIsCustom() {
                return true;
            }

            @Override
            public void gt3GetDialogResult(String result) {
            }

            @Override
            public void gt3GetDialogResult(boolean status, String result) {
                // Only a successful dialog sends a request, and only if the first-step data
                // arrived; otherwise nothing is sent and the code label stays clickable.
                if (status) {
                    try {
                        JSONObject res_json = new JSONObject(result);
                        if (jiYanZhengBean!=null){
                            // The phone number is read from the field again here, so an edit made
                            // during the captcha is what gets sent.
                            jiYanZhengCode(mEtLoginNumber.getText().toString().trim(),res_json.getString("geetest_challenge"),
                                    res_json.getString("geetest_validate"), res_json.getString("geetest_seccode"),jiYanZhengBean.getData().getValidateType()+"",
                                    jiYanZhengBean.getData().getRandomId());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext,e);
                    }
                }
            }

            @Override
            public void gt3DialogSuccessResult(String s) {
            }

            @Override
            public void gt3DialogOnError(String s) {
                Log.i("dsd","gt3DialogOnError");
            }

            @Override
            public Map<String, String> gt3CaptchaApi1() {
                Map<String,String> map = new HashMap<>();
                SystemConfig systemConfig = new SystemConfig();
               map.put("appId",systemConfig.appId);
                return map;
            }

            @Override
            public Map<String, String> gt3SecondResult() {
                Map<String,String> map = new HashMap<>();
                return map;
            }

            @Override
            public void gt3GeetestStatisticsJson(JSONObject jsonObject) {

            }
        });
        gt3GeetestUtils.setDialogTouch(true);
    }

    /**
     * Asks the server to text a code, passing the three Geetest results with the validateType and
     * randomId from the first step.
     */
    private void jiYanZhengCode(String mobile,String geetest_challenge,String geetest_validate,String geetest_seccode,String validateType,String randomId) {
        ServerControl sc = new ServerControl(1, TopAction.getMemberUrl()+"shortcode/get/",
                new Object[]{"mobile",mobile, "geetest_challenge", geetest_challenge, "geetest_validate", geetest_validate,"geetest_seccode",geetest_seccode,
                "validateType",validateType,"randomId",randomId}
        );
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                LoadDialog.dismiss(mContext);
                try {
                    if (sr.isContinue) {
                        // fastjson parses the whole response body; a non-null result is taken as
                        // success and closes the captcha as finished.
                        JiYanZhengCode jiYanZhengCode = JSON.parseObject(sr.bodyData.toString(), JiYanZhengCode.class);
                        if (jiYanZhengCode!=null){
                            gt3GeetestUtils.gt3TestFinish();
                            // start the 60 second resend countdown
                            Message msg = new Message();
                            msg.arg1 = 60;
                            msg.what = 22;
                            handler.sendMessageDelayed(msg, 1000);
                            // The label stays unclickable and grey until the Handler's countdown
                            // reaches 0 and restores it.
                            mTvLoginCode.setClickable(false);
                            mTvLoginCode.setTextColor(Color.parseColor("#acacac"));
                        }
                    }else {
                        // A refused request or any exception closes the captcha dialog, leaving
                        // the label clickable so the user can try again.
                        gt3GeetestUtils.gt3TestClose();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                   MobclickAgent.reportError(mContext,e);
                   gt3GeetestUtils.gt3TestClose();
                }
            }
        };
        sc.startVolley();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each visible period is
        // counted as one page view.
        MobclickAgent.onPageStart("登录二级");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录二级");
    }
}
