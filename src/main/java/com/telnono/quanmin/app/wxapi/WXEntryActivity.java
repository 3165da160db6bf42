/*
 * Entry activity for WeChat callbacks that reuses the Umeng WXCallbackActivity. It only applies
 * the NoAppWelcome theme, and it sets the theme before super.onCreate so the theme is in place
 * when the window is created.
 */
package com.telnono.quanmin.app.wxapi;

import android.os.Bundle;

import com.telnono.quanmin.app.R;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.NoAppWelcome);
        super.onCreate(savedInstanceState);
    }
}
