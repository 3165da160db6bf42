/*
 * Checks the two inputs in order, name first, then sends them; only a successful reply returns
 * them to the caller and closes the screen. On failure the server's message is shown and the
 * screen stays open for another try.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.umeng.analytics.MobclickAgent;

/**
 * 绑定支付宝: the user types the real name and the Alipay account (prefilled from the extras
 * "name" and "account"). They are saved with Userinfo/bindAlipay/ and handed back with result
 * code 222 and the same extras; CashRecordActivity then reloads its withdrawal data.
 */
public class BindingAlipayActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtName;
    private EditText mEtAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_alipay);
        setTitle("绑定支付宝");
        mEtName = (EditText) findViewById(R.id.et_alipay_name);
        mEtAccount = (EditText) findViewById(R.id.et_alipay_account);
        findViewById(R.id.bt_alipay_save).setOnClickListener(this);
        // Either extra may be absent; its field then stays empty.
        String name = getIntent().getStringExtra("name");
        String account = getIntent().getStringExtra("account");
        if (name != null) {
            mEtName.setText(name);
        }
        if (account != null) {
            mEtAccount.setText(account);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the save button is registered here, but the check keeps any other view from
        // starting a save.
        if (v.getId() != R.id.bt_alipay_save) {
            return;
        }
        // Trimmed before the checks and before sending, so input of only spaces counts as empty.
        String name = mEtName.getText().toString().trim();
        String account = mEtAccount.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            NToast.shortToast(mContext, "请输入真实姓名");
        } else if (TextUtils.isEmpty(account)) {
            NToast.shortToast(mContext, "请输入支付宝账号");
        } else {
            hideSoftInputFromWindow();
            // Dismissed in the callback before the result is examined, whatever the reply.
            LoadDialog.show(mContext);
            bindAlipay(name, account);
        }
    }

    private void bindAlipay(final String name, final String account) {
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "Userinfo/bindAlipay/",
                new Object[]{"realName", name, "account", account});
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                LoadDialog.dismiss(mContext);
                try {
                    if (sr.isContinue) {
                        Intent data = new Intent();
                        // The trimmed values that were sent, not the raw text of the fields.
                        data.putExtra("name", name);
                        data.putExtra("account", account);
                        // CashRecordActivity reloads on result code 222.
                        setResult(222, data);
                        NToast.shortToast(mContext, "绑定成功");
                        finish();
                    } else if (sr.bodyData != null && sr.bodyData.optJSONObject("msg") != null) {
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
}
