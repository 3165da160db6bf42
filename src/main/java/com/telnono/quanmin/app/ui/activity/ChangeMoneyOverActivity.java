/*
 * Shows the recharge completion screen; its only button closes it through the double-click guard,
 * returning to the screen below it.
 */
package com.telnono.quanmin.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.CheckDoubleClickListener;
import com.telnono.quanmin.app.ui.widget.OnCheckDoubleClick;

/**
 * Clicks pass through CheckDoubleClickListener, so quick repeated taps reach onCheckDoubleClick
 * once.
 */
public class ChangeMoneyOverActivity extends BaseActivity implements OnCheckDoubleClick {
    private Button mBtOver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_money_over);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setTitle("充值");
        initFindView();
    }


    private void initFindView(){
        mBtOver = (Button) findViewById(R.id.bt_over);
        CheckDoubleClickListener listener=new CheckDoubleClickListener(this);
        mBtOver.setOnClickListener(listener);
    }

    @Override
    public void onCheckDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.bt_over:
                // After a WeChat or Alipay recharge the recharge screen has already finished, so
                // this returns further back.
                finish();
                break;
        }

    }
}
