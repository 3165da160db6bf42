/*
 * Lets a user replace the bound mobile number in two stages. Tapping the code label checks the
 * number and posts it to initReplaceValidate. The reply is fed into the Geetest captcha dialog,
 * and a passed captcha is posted to getReplaceBind, which starts a 60-second countdown on the
 * label through the handler. Tapping the submit button checks the number and a 4-character code,
 * then posts them to Userinfo/replaceMobile; on success the new number is stored, RxBus events are
 * posted and the screen closes. The fields loginNumber and jiYanZhengBean carry state between
 * these callbacks.
 */
package com.telnono.quanmin.app.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.geetest.sdk.Bind.GT3Geetest;
import com.geetest.sdk.Bind.GT3GeetestBindListener;
import com.geetest.sdk.Bind.GT3GeetestUtilsBind;
import com.google.gson.Gson;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.SystemConfig;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.BindingPhoneBean;
import com.telnono.quanmin.app.server.bean.JiYanZhengBean;
import com.telnono.quanmin.app.server.bean.JiYanZhengCode;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.ui.widget.SingleLineZoomTextView;
import com.telnono.quanmin.app.utils.IDCard;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the phone-number replacement screen; both clickable views share this class's
 * onClick.
 */
public class BindingPhoneNewActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtLogin;
    private SingleLineZoomTextView mTvLoginCode;

    /**
     * The number field is read by checkNumber, by the submit branch and by the captcha result
     * callback; the code field is read only on submit.
     */
    private EditText mEtLoginNumber, mEtLoginCode;
    /**
     * Overwritten with the trimmed input each time checkNumber runs or submit is tapped.
     */
    private String loginNumber, loginCode;
    /**
     * Created in onCreate with this activity; it owns the captcha dialog used by jiYanZhengOne,
     * jiYanZheng and jiYanZhengCode.
     */
    private GT3GeetestUtilsBind gt3GeetestUtils;
    /**
     * Captcha init data parsed in gt3FirstResult; it stays null until then, and its validateType
     * and randomId are sent with the second check.
     */
    private JiYanZhengBean jiYanZhengBean;
    /**
     * Built once at class load from the member base URL; it is the same endpoint jiYanZhengOne
     * posts to, and it is handed to the Geetest SDK.
     */
    private final static String captchaURL = TopAction.getMemberUrl() + "Shortcode/initReplaceValidate/";
    /**
     * Same endpoint that jiYanZhengCode posts the captcha answer to.
     */
    private final static String validateURL = TopAction.getMemberUrl() + "Shortcode/getReplaceBind/";

    /**
     * 系统配置
     */
    private SystemConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_phone_new);
        gt3GeetestUtils = new GT3GeetestUtilsBind(this);
        setTitle("更换手机号");
        initView();
        // Created after initView; config is only read by the requests that a tap starts.
        config = new SystemConfig();
    }

    @Override
    public void initView() {
        mEtLoginNumber = (EditText) findViewById(R.id.et_login_number);
        mTvLoginCode = (SingleLineZoomTextView) findViewById(R.id.tv_login_code);
        mEtLoginCode = (EditText) findViewById(R.id.et_login_code);

        mBtLogin = (Button) findViewById(R.id.bt_login);
        mBtLogin.setOnClickListener(this);

        mTvLoginCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //获取验证码
            case R.id.tv_login_code:
                // checkNumber returns an empty string when the number passes, so any non-empty
                // text is the error to show; it is called twice here, re-reading the input each
                // time.
                if (!TextUtils.isEmpty(checkNumber())) {
                    NToast.shortToast(mContext, checkNumber());
                } else {
                    jiYanZhengOne();
                    hideSoftInputFromWindow();
                }
                break;
            //提交更换手机号
            case R.id.bt_login:
                // This branch validates with IDCard.isMobileNO, while the code request path uses
                // IDCard.isPhoneNumber in checkNumber.
                loginNumber = mEtLoginNumber.getText().toString().trim();
                loginCode = mEtLoginCode.getText().toString().trim();

                if (TextUtils.isEmpty(loginNumber)) {
                    NToast.shortToast(mContext, getString(R.string.menu_login_activity_check_mobile_null));
                } else if (!IDCard.isMobileNO(loginNumber)) {
                    NToast.shortToast(mContext, getString(R.string.menu_login_activity_check_mobile_format));
                } else if (loginNumber.length() != 11) {
                    NToast.shortToast(mContext, getString(R.string.menu_login_activity_check_mobile_format));
                } else if (TextUtils.isEmpty(loginCode)) {
                    NToast.shortToast(mContext, "验证码不能为空");
                } else if (loginCode.length() != 4) {
                    NToast.shortToast(mContext, "验证码格式不对");
                } else {
                    // The dialog is dismissed in bindPhone's callback, whatever the result.
                    LoadDialog.show(mContext);
                    bindPhone(loginNumber, loginCode);
                }
                break;
            case R.id.ll_login_close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 检测手机号码
     */
    private String checkNumber() {
        // An empty result means valid; the checks run in order, so an empty field reports the null
        // message rather than the format one.
        String str = "";
        loginNumber = mEtLoginNumber.getText().toString().trim();
        if (TextUtils.isEmpty(loginNumber)) {
            str = getString(R.string.menu_login_activity_check_mobile_null);
        } else if (!IDCard.isPhoneNumber(loginNumber)) {
            str = getString(R.string.menu_login_activity_check_mobile_format);
        } else if (loginNumber.length() != 11) {
            str = getString(R.string.menu_login_activity_check_mobile_format);
        }
        return str;
    }

    /**
     * 更换绑定手机号
     */
    public void bindPhone(final String phone, String phoneCode) {
        // Step "2" and the typed code go to the replaceMobile endpoint; phone is final so the
        // callback can store it.
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "Userinfo/replaceMobile/",
                new Object[]{"mobile", phone, "step", "2", "code", phoneCode});
        sc.serverListener = new ServerControl.ServerListener() {
            private BindingPhoneBean bindingPhoneBean;

            @Override
            public void serverFinish(ServerResult sr) {
                //取消对话框
                LoadDialog.dismiss(mContext);
                try {
                    if (sr.isContinue) {
                        // If parsing yields null, nothing happens: no toast is shown and the
                        // screen stays open.
                        bindingPhoneBean = JSON.parseObject(sr.bodyData.toString(), BindingPhoneBean.class);
                        if (bindingPhoneBean != null) {
                            // Saves the new number locally, then posts "getUserInfo" and
                            // "finishBindingPhone" on RxBus for subscribers before this screen
                            // finishes.
                            SetData.setUserPhone(phone);
                            RxBus.getDefault().post("getUserInfo");
                            RxBus.getDefault().post("finishBindingPhone");
                            NToast.shortToast(mContext, "更换成功");
                            finish();
                        }
                    } else {
                        // The error text is read from bodyData.msg.msg; if the inner msg object is
                        // missing, optJSONObject gives null, and the resulting exception lands in
                        // the catch below and is reported to Umeng.
                        NToast.shortToast(mContext, sr.bodyData.optJSONObject("msg").optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }

    /**
     * Opens the Geetest dialog with the API1 data already set by jiYanZhengOne; the listener below
     * handles its callbacks, most of which are empty.
     */
    public void jiYanZheng(String captchaURL, String validateURL) {
        gt3GeetestUtils.getGeetest(mContext, captchaURL, validateURL, null, new GT3GeetestBindListener() {
            @Override
            public void gt3CloseDialog(int i) {

            }

            @Override
            public void gt3DialogReady() {

            }

            @Override
            public void gt3FirstResult(JSONObject jsonObject) {
                if (jsonObject != null) {
                    Gson mGson = new Gson();
                    // Kept for gt3GetDialogResult, which needs validateType and randomId from it.
                    jiYanZhengBean = mGson.fromJson(jsonObject.toString(), JiYanZhengBean.class);
                }
            }

            @Override
            public Map<String, String> gt3CaptchaApi1() {
                // No extra parameters are added to the first captcha request.
                Map<String, String> map = new HashMap<>();
                return map;
            }

            @Override
            public boolean gt3SetIsCustom() {
                // Returning true selects custom handling, so the captcha answer is checked by this
                // class's own request from gt3GetDialogResult(boolean, String).
                return true;
            }

            @Override
            public void gt3GetDialogResult(String s) {

            }

            @Override
            public void gt3GetDialogResult(boolean status, String result) {
                // Only a passed captcha goes on; a failed one, or a result missing one of the
                // three keys (JSONException), sends nothing.
                if (status) {
                    try {
                        JSONObject res_json = new JSONObject(result);
                        // Without init data there is no validateType or randomId to send, so the
                        // request is skipped.
                        if (jiYanZhengBean != null) {
                            // The number is re-read from the field, so edits made while the dialog
                            // was open are what get sent; validateType becomes a string by
                            // concatenation with "".
                            jiYanZhengCode(mEtLoginNumber.getText().toString().trim(), res_json.getString("geetest_challenge"), res_json.getString("geetest_validate"),
                                    res_json.getString("geetest_seccode"), jiYanZhengBean.getData().getValidateType() + "", jiYanZhengBean.getData().getRandomId());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void gt3GeetestStatisticsJson(JSONObject jsonObject) {

            }

            @Override
            public Map<String, String> gt3SecondResult() {
                // The empty map means no data is returned for the SDK's second-step result.
                Map<String, String> map = new HashMap<>();
                return map;
            }

            @Override
            public void gt3DialogSuccessResult(String s) {

            }

            @Override
            public void gt3DialogOnError(String s) {
                Log.i("dsd", "gt3DialogOnError");
            }
        });
        gt3GeetestUtils.setDialogTouch(true);
    }

    GT3Geetest captcha;

    private void jiYanZhengOne() {
        // First step of the code request: it sends step "2", the number and the app ID, and the
        // reply body becomes the captcha's API1 data.
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "Shortcode/initReplaceValidate/",
                new Object[]{"step", "2", "mobile", mEtLoginNumber.getText().toString().trim(), "appId", config.getAppID()});
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                //取消对话框
                LoadDialog.dismiss(mContext);
                try {
                    if (sr.isContinue) {
                        captcha = new GT3Geetest(captchaURL, validateURL, null);
                        // Set before jiYanZheng opens the dialog, so the dialog starts from this
                        // server reply.
                        gt3GeetestUtils.gtSetApi1Json(sr.bodyData);
                        jiYanZheng(captchaURL, validateURL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }

    /**
     * Drives the countdown on the code label, one message per second; what 22 is the only case
     * handled.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 22:
                    //开始倒计时
                    mTvLoginCode.setText(msg.arg1 + "秒");
                    mTvLoginCode.setTextSize(16);
                    // Example: jiYanZhengCode queues arg1 60 after 1 s, and each tick shows arg1
                    // and queues arg1 minus 1 a second later. "0秒" therefore appears about 61 s
                    // after success and is at once replaced by the default label, which is
                    // re-enabled and recoloured.
                    if (msg.arg1 == 0) {
                        mTvLoginCode.setClickable(true);
                        mTvLoginCode.setText(R.string.menu_register_tv_identifyingCode);
                        mTvLoginCode.setBackgroundResource(R.drawable.roll_red_red);
                        mTvLoginCode.setTextColor(0xFFFFFFFF);
                        mTvLoginCode.setTextSize(12);
                    } else {
                        // A fresh Message is built because the one being handled is recycled by
                        // the Looper once handleMessage returns.
                        Message msgs = new Message();
                        msgs.arg1 = msg.arg1 - 1;
                        msgs.what = 22;
                        handler.sendMessageDelayed(msgs, 1000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops the queued countdown ticks so the chain stops touching views once the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void jiYanZhengCode(String mobile, String challenge, String validate, String seccode, String validateType, String randomId) {
        // Second step: sends the three Geetest answer values plus validateType, randomId, app ID
        // and step "2" for the same number.
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "Shortcode/getReplaceBind/",
                new Object[]{"mobile", mobile, "geetest_challenge", challenge,
                        "geetest_validate", validate, "geetest_seccode", seccode, "validateType", validateType, "randomId", randomId, "appId", config.getAppID(), "step", "2"});
        sc.serverListener = new ServerControl.ServerListener() {

            @Override
            public void serverFinish(ServerResult sr) {
                //取消对话框
                LoadDialog.dismiss(mContext);
                try {
                    if (sr.isContinue) {
                        JiYanZhengCode jiYanZhengCode = JSON.parseObject(sr.bodyData.toString(), JiYanZhengCode.class);
                        if (jiYanZhengCode != null) {
                            // Closes the captcha dialog as passed, then starts the countdown and
                            // disables the label so it can't be tapped again until the count
                            // reaches 0.
                            gt3GeetestUtils.gt3TestFinish();
                            Message msg = new Message();
                            msg.arg1 = 60;
                            msg.what = 22;
                            handler.sendMessageDelayed(msg, 1000);
                            mTvLoginCode.setClickable(false);
                            mTvLoginCode.setBackgroundResource(R.drawable.roll_red_gray);
                        }
                    } else {
                        // When the server refuses, the captcha dialog is closed and the server's
                        // message is shown.
                        gt3GeetestUtils.gt3TestClose();
                        NToast.shortToast(mContext, sr.bodyData.optJSONObject("msg").optString("msg"));
                    }
                } catch (Exception e) {
                    // Any failure in parsing or in the success path is reported and also closes
                    // the captcha dialog.
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                    gt3GeetestUtils.gt3TestClose();
                }
            }
        };
        sc.startVolley();
    }
}
