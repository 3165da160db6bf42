/*
 * Runs the first step of changing the account's phone number: the user re-enters the current
 * number, which must match the "phone" intent extra, and passes a two-stage GT3 captcha before an
 * SMS code is requested. jiYanZhengOne fetches the captcha setup from the server and opens the
 * captcha dialog via jiYanZheng. On a passed captcha, jiYanZhengCode sends the challenge results
 * and starts a 60-second countdown on the code button through the handler. bindPhone then submits
 * number and code, saves the number and opens BindingPhoneNewActivity. A "finishBindingPhone"
 * string posted on RxBus closes this screen.
 */
package com.telnono.quanmin.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.telnono.quanmin.app.ui.activity.task.HelpFeedBackActivity;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.ui.widget.SingleLineZoomTextView;
import com.telnono.quanmin.app.utils.Clickable;
import com.telnono.quanmin.app.utils.IDCard;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Doubles as the click listener for the code and submit views. Its fields are shared across the
 * request callbacks, so the screen's state lives here rather than being passed between steps.
 */
public class BindingPhoneOldActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtLoginNumber;
    private SingleLineZoomTextView mTvLoginCode;
    private EditText mEtLoginCode;
    private Button mBtLogin;
    /**
     * Both fields are overwritten on every submit, and loginNumber also on every checkNumber call,
     * so they only hold the latest input read.
     */
    private String loginNumber;
    private String loginCode;
    /**
     * The number the user must re-enter. If the extra is missing this is null, equals never
     * matches, and both the code and submit taps end in the same prompt.
     */
    private String phone;
    private TextView mTvService;
    /**
     * Kept so onDestroy can unsubscribe; otherwise the RxBus callback could outlive the activity
     * and call finish on it.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_phone_old);
        gt3GeetestUtils = new GT3GeetestUtilsBind(this);
        setTitle("更换手机号");
        phone = getIntent().getStringExtra("phone");
        initFindView();
        // Supplies the appId sent by jiYanZhengOne and jiYanZhengCode. It is only read after a
        // click, so creating it after initFindView is early enough.
        config = new SystemConfig();

        subscription = RxBus.getDefault().toObservable(String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // Strings other than "finishBindingPhone" fall through and are ignored.
                switch (s) {
                    case "finishBindingPhone":
                        finish();
                        break;
                }

            }
        });
    }

    public void initFindView() {
        mEtLoginNumber = (EditText) findViewById(R.id.et_login_number);
        mTvLoginCode = (SingleLineZoomTextView) findViewById(R.id.tv_login_code);
        mEtLoginCode = (EditText) findViewById(R.id.et_login_code);
        mBtLogin = (Button) findViewById(R.id.bt_login);
        mTvService = (TextView) findViewById(R.id.tv_service);
        mBtLogin.setOnClickListener(this);
        mTvLoginCode.setOnClickListener(this);
        // A transparent highlight stops the tapped link from flashing a background color.
        mTvService.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mTvService.setText(textFount(mTvService.getText().toString(), "请联系客服"));
        // LinkMovementMethod passes touches on the text to the clickable span added by textFount;
        // without it the span would not react to taps.
        mTvService.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_code:
                // checkNumber returns "" for a valid number, so any non-empty result is the error
                // text to show. It runs twice here, rereading the same input each time.
                if (!TextUtils.isEmpty(checkNumber())) {
                    NToast.shortToast(mContext, checkNumber());
                } else {
                    // The captcha is only started when the typed number equals the original one.
                    // Hiding the keyboard afterwards keeps it from covering the captcha dialog.
                    if (mEtLoginNumber.getText().toString().trim().equals(phone)) {
                        jiYanZhengOne();
                        hideSoftInputFromWindow();
                    } else {
                        NToast.shortToast(mContext, "请输入原手机号");
                    }
                }
                break;
            case R.id.bt_login:
                // Checks run in a fixed order and stop at the first failure: empty number,
                // isMobileNO, length 11, empty code, code length 4, then match with the original
                // number. For example, "1380013800" with ten digits passes isMobileNO only if that
                // method allows it, and is then rejected by the length check.
                loginNumber = mEtLoginNumber.getText().toString().trim();
                loginCode = mEtLoginCode.getText().toString().trim();
                if (TextUtils.isEmpty(loginNumber)) {
                    NToast.shortToast(mContext, getString(R.string.menu_login_activity_check_mobile_null));
                } else if (!IDCard.isMobileNO(loginNumber)) { //判断手机号是否正确
                    NToast.shortToast(mContext, getString(R.string.menu_login_activity_check_mobile_format));
                } else if (loginNumber.length() != 11) {
                    NToast.shortToast(mContext, getString(R.string.menu_login_activity_check_mobile_format));
                } else if (TextUtils.isEmpty(loginCode)) {
                    NToast.shortToast(mContext, "验证码不能为空");
                } else if (loginCode.length() != 4) {
                    NToast.shortToast(mContext, "验证码格式不对");
                } else {
                    if (loginNumber.equals(phone)) {
                        // The loading dialog shown here is dismissed in bindPhone's callback, on
                        // success and on failure alike.
                        LoadDialog.show(mContext);
                        bindPhone(loginNumber, loginCode);
                    } else {
                        NToast.shortToast(mContext, "请输入原手机号");
                    }
                }
                break;
            case R.id.ll_login_close:
                finish();
                break;
        }
    }

    /**
     * Number validation for the code button. It uses isPhoneNumber, whereas submit uses
     * isMobileNO, so the two buttons can accept different inputs.
     */
    private String checkNumber() {
        String result = "";
        loginNumber = mEtLoginNumber.getText().toString().trim();
        if (TextUtils.isEmpty(loginNumber)) {
            result = getString(R.string.menu_login_activity_check_mobile_null);
        } else if (!IDCard.isPhoneNumber(loginNumber)) { //判断手机号是否正确
            result = getString(R.string.menu_login_activity_check_mobile_format);
        } else if (loginNumber.length() != 11) {
            result = getString(R.string.menu_login_activity_check_mobile_format);
        }
        return result;
    }

    /**
     * Same rules as the code checks in the submit branch: empty, then length not equal to 4.
     */
    private String checkInputValue() {
        String result = "";
        loginCode = mEtLoginCode.getText().toString().trim();
        if (TextUtils.isEmpty(loginCode)) {
            result = "验证码不能为空";
        } else if (loginCode.length() != 4) {
            result = "验证码格式不对";
        }
        return result;
    }

    //更换手机号
    public void bindPhone(final String phone, String phoneCode) {
        // Posts mobile, step "1" and the SMS code to the replaceMobile endpoint. The phone
        // parameter shadows the field, so the typed number is what gets saved.
        ServerControl sc = new ServerControl(1,
                TopAction.getMemberUrl() + "Userinfo/replaceMobile/", "mobile", phone, "step", "1", "code", phoneCode);
        sc.serverListener = new ServerControl.ServerListener() {
            private BindingPhoneBean bindingPhoneBean;

            @Override
            public void serverFinish(ServerResult sr) {
                LoadDialog.dismiss(mContext);
                try {
                    // Success is judged by the result's isContinue flag. The parsed bean is only
                    // checked for null before the number is stored and the next screen opens.
                    if (sr.isContinue) {
                        bindingPhoneBean = JSON.parseObject(sr.bodyData.toString(), BindingPhoneBean.class);
                        if (bindingPhoneBean != null) {
                            SetData.setUserPhone(phone);
                            startActivity(BindingPhoneNewActivity.class);
                        }
                    } else {
                        // optJSONObject returns null when "msg" is missing. The resulting
                        // exception is caught below and reported to analytics instead of a toast
                        // being shown.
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

    GT3Geetest captcha;
    private GT3GeetestUtilsBind gt3GeetestUtils;
    // 1.修改此处captchaURL～～～～～～～～～～～～～～～～～～～～～～～
    private static final String captchaURL = TopAction.getMemberUrl()+ "Shortcode/initReplaceValidate/";
    // 2.修改此处validateURL～～～～～～～～～～～～～～～～～～～～～～～～
    private static final String validateURL = TopAction.getMemberUrl() + "Shortcode/getReplaceBind/";

    /**
     * 极验证
     *
     * @param captchaURL  极验证一次验证
     * @param validateURL 极验证二次验证
     */
    public void jiYanZheng(final String captchaURL, final String validateURL) {
        // Opens the captcha using the setup already handed over by gtSetApi1Json in jiYanZhengOne.
        // Several callbacks are empty, so only the first and final results drive the flow.
        gt3GeetestUtils.getGeetest(mContext, captchaURL, validateURL, null, new GT3GeetestBindListener() {

            /**
             * 下面是成功的回调
             */
            @Override
            public void gt3DialogSuccessResult(String s) {
            }

            /**
             * 下面是失败的回调
             */
            @Override
            public void gt3DialogOnError(String s) {
                Log.i("dsd", "gt3DialogOnError");
            }

            @Override
            public void gt3DialogReady() {
            }

            @Override
            public void gt3CloseDialog(int num) {
            }

            /**
             * 拿到第一次验证的anllys
             */
            @Override
            public void gt3FirstResult(JSONObject jsonObject) {
                // Stores the first-stage data; validateType and randomId from it are needed later
                // for the second request.
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    jiYanZhengBean = gson.fromJson(jsonObject.toString(), JiYanZhengBean.class);

                }
            }

            @Override
            public Map<String, String> gt3SecondResult() {
                // Empty map, so no extra parameters are added for the second stage from this
                // screen.
                Map<String, String> params = new HashMap<>();
                return params;

            }

            @Override
            public void gt3GeetestStatisticsJson(JSONObject jsonObject) {

            }

            @Override
            public boolean gt3SetIsCustom() {
                return true;
            }

            @Override
            public void gt3GetDialogResult(String result) {

            }

            @Override
            public Map<String, String> gt3CaptchaApi1() {
                Map<String, String> map2 = new HashMap<>();
                return map2;
            }

            @Override
            public void gt3GetDialogResult(boolean status, String result) {
                // Only a passed captcha continues. If jiYanZhengBean was never set, nothing is
                // sent and the dialog stays as the library leaves it. A missing key in result
                // throws JSONException, which is only printed.
                if (status) {
                    JSONObject res_json = null;
                    try {
                        res_json = new JSONObject(result);
                        if (jiYanZhengBean != null) {
                            jiYanZhengCode(mEtLoginNumber.getText().toString().trim(), res_json.getString("geetest_challenge"), res_json.getString("geetest_validate"),
                                    res_json.getString("geetest_seccode"), jiYanZhengBean.getData().getValidateType() + "", jiYanZhengBean.getData().getRandomId());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        gt3GeetestUtils.setDialogTouch(true);
    }

    private JiYanZhengBean jiYanZhengBean;

    private SystemConfig config;

    //极验证一次验证
    private void jiYanZhengOne() {
        // Posts step "1", the number and appId to the same path as captchaURL. Only on success
        // does the response feed the captcha utilities, and gtSetApi1Json must run before
        // jiYanZheng so the dialog has its setup.
        ServerControl sc = new ServerControl(1, TopAction.getMemberUrl() + "Shortcode/initReplaceValidate/"
                , "step", "1", "mobile", mEtLoginNumber.getText().toString().trim(), "appId", config.getAppID());
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                LoadDialog.dismiss(mContext);
                try {
                    if (sr.isContinue) {
                        captcha = new GT3Geetest(captchaURL, validateURL, null);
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
     * 极验证二次验证
     *
     * @param mobile      手机号
     * @param challenge   验证
     * @param validate    验证
     * @param seccode     验证
     * @param validateType 验证类型
     * @param randomId    初始化返回的随机数，二次验证需
     */
    private void jiYanZhengCode(String mobile, String challenge, String validate, String seccode, String validateType, String randomId) {
        // Sends the three captcha values plus validateType and randomId from the first stage. The
        // server uses these to decide whether to send the SMS code.
        ServerControl sc = new ServerControl(1, TopAction.getMemberUrl() + "Shortcode/getReplaceBind/",
                "mobile", mobile, "geetest_challenge", challenge, "geetest_validate", validate, "geetest_seccode", seccode,
                "validateType", validateType
                , "randomId", randomId, "appId", config.getAppID(), "step", "1");
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                LoadDialog.dismiss(mContext);
                try {
                    if (sr.isContinue) {
                        JiYanZhengCode jiYanZhengCode = JSON.parseObject(sr.bodyData.toString(), JiYanZhengCode.class);
                        if (jiYanZhengCode != null) {
                            // Closes the captcha as finished, then disables the code view so it
                            // cannot start another round until the countdown ends.
                            gt3GeetestUtils.gt3TestFinish();
                            Message msg = new Message();
                            // Starts the countdown at 60, shown one second later.
                            msg.arg1 = 60;
                            msg.what = 22;
                            handler.sendMessageDelayed(msg, 1000);
                            mTvLoginCode.setClickable(false);
                            mTvLoginCode.setBackgroundResource(R.drawable.roll_red_gray);
                        }
                    } else {
                        // On a server refusal or an exception, the captcha dialog is closed so the
                        // user can try again.
                        gt3GeetestUtils.gt3TestClose();
                        NToast.shortToast(mContext, sr.bodyData.optJSONObject("msg").optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                    gt3GeetestUtils.gt3TestClose();
                }
            }
        };
        sc.startVolley();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 22:
                    mTvLoginCode.setText(msg.arg1 + "秒");
                    mTvLoginCode.setTextSize(16);
                    if (msg.arg1 != 0) {
                        Message msgs = new Message();
                        msgs.arg1 = msg.arg1 - 1;
                        msgs.what = 22;
                        handler.sendMessageDelayed(msgs, 1000);
                    } else {
                        mTvLoginCode.setClickable(true);
                        mTvLoginCode.setText(R.string.menu_register_tv_identifyingCode);
                        mTvLoginCode.setBackgroundResource(R.drawable.roll_red_red);
                        mTvLoginCode.setTextColor(Color.WHITE);
                        mTvLoginCode.setTextSize(12);
                    }
                    break;
            }
        }
    };


    /**
     * Styles the first occurrence of colorTitle inside Title with a color, an underline and a
     * click span over the same range. For "请联系客服", which has 5 characters, starting at index 8,
     * the range is 8 to 13. If the text is absent, indexOf gives -1 and the string is returned
     * unstyled.
     */
    public SpannableStringBuilder textFount(String Title, String colorTitle) {
        SpannableStringBuilder builder = new SpannableStringBuilder(Title);
        //第一个这个是文字，然后中间的参数是需要变成其他颜色的文字，可以添加几个进行不同的颜色的变化，后面的变化只能是添加
        int startIndex = Title.indexOf(colorTitle);
        if (startIndex >= 0) {
            //用于改变文字颜色的方法
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#46a1ea"));
            builder.setSpan(colorSpan, startIndex, startIndex + colorTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new UnderlineSpan(), startIndex, startIndex + colorTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new Clickable(clickListener), startIndex, startIndex + colorTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return builder;
    }

    /**
     * Invoked through the span from textFount and opens the help and feedback screen.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        /**
         * 重写点击事件响应函数，实现页面跳转
         * @param widget
         */
        @Override
        public void onClick(View widget) {
            startActivity(new Intent(mContext, HelpFeedBackActivity.class));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown message so the handler does not update views after destroy.
        handler.removeCallbacksAndMessages(null);

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
