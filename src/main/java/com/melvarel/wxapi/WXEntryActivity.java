/*
 * Extends the Umeng WeChat callback activity only to apply the NoAppWelcome theme before the
 * parent creates the activity.
 */
package com.melvarel.wxapi;

import android.os.Bundle;

import com.telnono.quanmin.app.R;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信终端回调Activity
 *
 */
public class WXEntryActivity extends WXCallbackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set the theme before super.onCreate so it is in effect when the parent sets up the
        // window.
        this.setTheme(R.style.NoAppWelcome);
        super.onCreate(savedInstanceState);
    }
}
