/*
 * Binds a phone number in two stages. Tapping the code label checks the number and opens the
 * Geetest captcha; its first result is stored in jiYanZhengBean, and a passed check uses that bean
 * in jiYanZhengCode to request the SMS code and start a countdown driven by handler. Tapping the
 * bind button checks the number and a 4-character code, then bindPhone saves the number locally,
 * posts "getUserInfo" on the bus and closes on success. No code is requested until the captcha's
 * first step has stored its bean.
 */
package com.telnono.quanmin.app.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.geetest.sdk.Bind.GT3GeetestBindListener;
import com.geetest.sdk.Bind.GT3GeetestUtilsBind;
import com.google.gson.Gson;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.SystemConfig;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.JiYanZhengBean;
import com.telnono.quanmin.app.server.bean.JiYanZhengCode;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.utils.IDCard;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号: the same captcha and SMS code flow as LoginActivity (Geetest first step
 * Shortcode/initValidate, code request shortcode/get/), then Userinfo/bindMobile/ binds the
 * number to the logged-in user.
 */
public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built once when the class loads, from what getMemberUrl returns then.
     */
    private static final String captchaURL = TopAction.getMemberUrl() + "Shortcode/initValidate";
    /**
     * Handed to the Geetest call; jiYanZhengCode builds its own URL for the same path with a
     * trailing slash.
     */
    private static final String validateURL = TopAction.getMemberUrl() + "shortcode/get";

    private EditText mEtNumber;
    private EditText mEtCode;
    private TextView mTvCode;
    /**
     * Created in onCreate with this activity; jiYanZheng starts it and jiYanZhengCode finishes or
     * closes its dialog.
     */
    private GT3GeetestUtilsBind gt3GeetestUtils;
    /**
     * Set by gt3FirstResult and read in gt3GetDialogResult; null until a first step succeeds, and
     * a later captcha run replaces it.
     */
    private JiYanZhengBean jiYanZhengBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_phone);
        gt3GeetestUtils = new GT3GeetestUtilsBind(this);
        setTitle("绑定手机号");
        mEtNumber = (EditText) findViewById(R.id.et_bind_phone_number);
        mEtCode = (EditText) findViewById(R.id.et_bind_phone_code);
        mTvCode = (TextView) findViewById(R.id.tv_bind_phone_code);
        Button btBind = (Button) findViewById(R.id.bt_bind_phone);
        mTvCode.setOnClickListener(this);
        btBind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bind_phone_code:
                // Checked before the captcha so an invalid number never opens it.
                String numberError = checkNumber();
                if (!TextUtils.isEmpty(numberError)) {
                    NToast.shortToast(mContext, numberError);
                } else {
                    hideSoftInputFromWindow();
                    jiYanZheng();
                }
                break;
            case R.id.bt_bind_phone:
                String error = checkNumber();
                String code = mEtCode.getText().toString().trim();
                if (!TextUtils.isEmpty(error)) {
                    NToast.shortToast(mContext, error);
                } else if (TextUtils.isEmpty(code)) {
                    NToast.shortToast(mContext, "验证码不能为空");
                } else if (code.length() != 4) {
                    NToast.shortToast(mContext, "验证码格式不对");
                } else {
                    hideSoftInputFromWindow();
                    LoadDialog.show(mContext);
                    // Reads the field again, so the number sent is its current text, which may
                    // differ from the one the code was requested for.
                    bindPhone(mEtNumber.getText().toString().trim(), code);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns "" for a valid number, otherwise the message to show.
     */
    private String checkNumber() {
        String number = mEtNumber.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            return getString(R.string.menu_login_activity_check_mobile_null);
        } else if (!IDCard.isPhoneNumber(number) || number.length() != 11) {
            return getString(R.string.menu_login_activity_check_mobile_format);
        }
        return "";
    }

    /**
     * 绑定手机号
     */
    private void bindPhone(final String phone, String code) {
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "Userinfo/bindMobile/",
                new Object[]{"mobile", phone, "code", code});
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                LoadDialog.dismiss(mContext);
                try {
                    if (sr.isContinue) {
                        // Saved locally first; then the "getUserInfo" string is posted on the bus
                        // for any subscriber that reloads user data.
                        SetData.setUserPhone(phone);
                        RxBus.getDefault().post("getUserInfo");
                        NToast.shortToast(mContext, "绑定成功");
                        finish();
                    } else {
                        showError(sr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }

    private void showError(ServerResult sr) {
        // Shows body.msg.msg; when the body or the msg object is missing, nothing is shown.
        if (sr.bodyData != null && sr.bodyData.optJSONObject("msg") != null) {
            NToast.shortToast(mContext, sr.bodyData.optJSONObject("msg").optString("msg"));
        }
    }

    /**
     * 极验证: the first step comes from captchaURL, a passed check asks for the SMS code.
     */
    private void jiYanZheng() {
        gt3GeetestUtils.getGeetest(this, captchaURL, validateURL, null, new GT3GeetestBindListener() {

            @Override
            public void gt3DialogReady() {
            }

            @Override
            public void gt3FirstResult(JSONObject jsonObject) {
                // A null first result leaves any earlier bean in place.
                if (jsonObject != null) {
                    jiYanZhengBean = new Gson().fromJson(jsonObject.toString(), JiYanZhengBean.class);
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
                // Needs both a passed check and a stored first result; otherwise nothing is sent
                // and the dialog is left as it is.
                if (status && jiYanZhengBean != null && jiYanZhengBean.getData() != null) {
                    try {
                        // A result missing any of the three geetest_ fields throws JSONException,
                        // which closes the captcha dialog.
                        JSONObject resJson = new JSONObject(result);
                        // Appending "" turns validateType into text, e.g. 1 into "1".
                        jiYanZhengCode(mEtNumber.getText().toString().trim(), resJson.getString("geetest_challenge"),
                                resJson.getString("geetest_validate"), resJson.getString("geetest_seccode"),
                                jiYanZhengBean.getData().getValidateType() + "", jiYanZhengBean.getData().getRandomId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        gt3GeetestUtils.gt3TestClose();
                    }
                }
            }

            @Override
            public void gt3DialogSuccessResult(String s) {
            }

            @Override
            public void gt3DialogOnError(String s) {
                Log.i("BindingPhone", "gt3DialogOnError " + s);
            }

            @Override
            public Map<String, String> gt3CaptchaApi1() {
                Map<String, String> map = new HashMap<>();
                map.put("appId", SystemConfig.getInstance().appId);
                return map;
            }

            @Override
            public Map<String, String> gt3SecondResult() {
                return new HashMap<>();
            }

            @Override
            public void gt3GeetestStatisticsJson(JSONObject jsonObject) {
            }
        });
        gt3GeetestUtils.setDialogTouch(true);
    }

    /**
     * Requests the SMS code with the captcha result and starts the 60 second countdown.
     */
    private void jiYanZhengCode(String mobile, String challenge, String validate, String seccode, String validateType, String randomId) {
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "shortcode/get/",
                new Object[]{"mobile", mobile, "geetest_challenge", challenge, "geetest_validate", validate,
                        "geetest_seccode", seccode, "validateType", validateType, "randomId", randomId});
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    // If bodyData is null, toString throws and the catch closes the captcha
                    // dialog; a reply fastjson turns into null takes the else branch.
                    if (sr.isContinue && JSON.parseObject(sr.bodyData.toString(), JiYanZhengCode.class) != null) {
                        // A passed request finishes the dialog; the failure paths below call
                        // gt3TestClose instead.
                        gt3GeetestUtils.gt3TestFinish();
                        Message msg = new Message();
                        // Countdown trace: the first message arrives after 1 s and shows "60秒",
                        // each tick sends arg1 − 1 one second later down to "1秒", and the message
                        // with 0 restores the label, about 61 s after the code was sent.
                        msg.arg1 = 60;
                        msg.what = 22;
                        handler.sendMessageDelayed(msg, 1000);
                        // While unclickable the label cannot start a second captcha; only the tick
                        // with 0 makes it clickable again.
                        mTvCode.setClickable(false);
                        mTvCode.setBackgroundResource(R.drawable.roll_red_gray);
                    } else {
                        gt3GeetestUtils.gt3TestClose();
                        showError(sr);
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

    /**
     * Created with the activity on the main thread, so it runs on the main looper; each tick
     * schedules the next, so removing what 22 in onDestroy stops the chain.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 22 belongs to the countdown; other messages are ignored.
            if (msg.what != 22) {
                return;
            }
            if (msg.arg1 == 0) {
                mTvCode.setClickable(true);
                mTvCode.setText(R.string.menu_register_tv_identifyingCode);
                mTvCode.setBackgroundResource(R.drawable.roll_red_red);
                mTvCode.setTextColor(Color.WHITE);
            } else {
                mTvCode.setText(msg.arg1 + "秒");
                Message next = new Message();
                next.arg1 = msg.arg1 - 1;
                next.what = 22;
                sendMessageDelayed(next, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops pending ticks so none touches the views of a destroyed activity.
        handler.removeMessages(22);
        super.onDestroy();
    }
}
