/*
 * Confirmation screen for a submitted withdrawal. onCreate parses the JSON passed in the "json"
 * intent extra, binds the views, then copies trade time, amount, expected posting time and account
 * kind into them, and the Done button only closes the screen. initView must run before initGetData
 * because initGetData writes into the fields initView assigns.
 */
package com.telnono.quanmin.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.WithdrawalSureBean;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.utils.DateUtil;

/**
 * 发起提现
 */

public class WithdrawCashActivity extends BaseActivity implements View.OnClickListener {

    private TextView withdrawal_account_time;//入账时间
    private TextView withdrawal_price; // 单笔金额
    private TextView withdrawal_time; // 提现时间
    private TextView withdrawal_user; // 提现账号
    private Button sure_finsh; // 完成
    /**
     * Stays null when the extra is missing, and the layout's default texts then remain.
     */
    private WithdrawalSureBean withdrawalSureBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_sure);
        setTitle("提现申请");
        String json = getIntent().getStringExtra("json");
        if (json != null) {
            withdrawalSureBean = JSON.parseObject(json, WithdrawalSureBean.class);
        }
        initView();
        initGetData();
    }

    private void initGetData() {
        if (withdrawalSureBean != null && withdrawalSureBean.getData() != null) {
            // Multiplying by 1000 treats the trade time as seconds and turns it into milliseconds,
            // so 1,500,000,000 becomes 1,500,000,000,000. The 1000L literal makes the product long
            // even if the getter returns an int.
            withdrawal_time.setText(DateUtil.stampToDate(withdrawalSureBean.getData().getTradeTime() * 1000L));
            // The empty-string prefix converts the amount, whatever its numeric type, to text.
            withdrawal_price.setText("" + withdrawalSureBean.getData().getTradeAmount());
            withdrawal_account_time.setText(withdrawalSureBean.getData().getExpectTime());

            // The raw account type set here is replaced right below: "alipay" shows the Alipay
            // label, and every other value shows the WeChat label.
            withdrawal_user.setText(withdrawalSureBean.getData().getAccountType());
            if (withdrawalSureBean.getData().getAccountType().equals("alipay")) {
                withdrawal_user.setText("支付宝账户");
            } else {
                withdrawal_user.setText("微信账户");
            }
        }
    }

    @Override
    public void initView() {
        withdrawal_account_time = (TextView) findViewById(R.id.withdrawal_account_time);
        withdrawal_price = (TextView) findViewById(R.id.withdrawal_price);
        withdrawal_time = (TextView) findViewById(R.id.withdrawal_time);
        withdrawal_user = (TextView) findViewById(R.id.withdrawal_user);
        sure_finsh = (Button) findViewById(R.id.sure_finsh);
        sure_finsh.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_finsh:
                // Done just closes the screen, and nothing is returned to the caller.
                finish();
                break;
        }
    }
}
