/*
 * Shows a login-success screen with an animated wave header. The back icon just closes it, while
 * the go button opens TaskNewActivity and then closes this screen. onResume and onPause report the
 * page start and end to Umeng under the same page name, so the viewing time can be paired.
 */
package com.telnono.quanmin.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.gyf.barlibrary.ImmersionBar;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.MyWaveView;
import com.umeng.analytics.MobclickAgent;

/**
 * 登陆成功
 */

public class LoginSuccessfulActivity extends BaseActivity implements View.OnClickListener {
    private ImageView title_left;
    private Button bt_go;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successful_login);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.tvRed)
                .init();
        initFindView();
    }

    private void initFindView() {
        MyWaveView waveView = (MyWaveView)findViewById(R.id.waveView);
        waveView.startMove();
        title_left = (ImageView) findViewById(R.id.title_left);
        bt_go = (Button) findViewById(R.id.bt_go);
        title_left.setOnClickListener(this);
        bt_go.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Passes the click to BaseActivity first; the switch then handles only this screen's two
        // views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left://返回图标
                finish();
                break;
            case R.id.bt_go://新手立即领取红包
                startActivity(TaskNewActivity.class);
                // Finishing after the start means Back from the task screen skips this success
                // page.
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("领过拜师红包");
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("领过拜师红包");
    }

}
