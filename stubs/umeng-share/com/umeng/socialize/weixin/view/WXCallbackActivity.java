// Stand-in for com.umeng.socialize.weixin.view.WXCallbackActivity of the Umeng share SDK (not served
// by any registry): the activity WeChat calls back into; here a plain Activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
