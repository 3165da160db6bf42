/*
 * Hosts a WebViewFragment for a url or data extra and puts the page title into the title bar. Back
 * and the title's left button step back through web history before finishing. startWebActivity
 * also stores an optional WebBackListener in a static field, which both back paths notify.
 */
package com.telnono.quanmin.app.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.telnono.quanmin.app.R;

public class WebActivity extends BaseActivity implements WebViewFragment.MyWebViewListener {
	/**
	 * Static, so it outlives this activity and is replaced on each startWebActivity call; the
	 * two-argument overload sets it to null.
	 */
	public static WebBackListener mWbback;//返回监听对象

	public WebViewFragment wv;
    public static void startWebActivity(Context context, String url, WebBackListener wbback){
        Intent in = new Intent(context, WebActivity.class);
         in.putExtra("url",url);
        context.startActivity(in);
    	mWbback=wbback;
    }

	public static void startWebActivity(Context context, String url) {
        startWebActivity(context, url, null);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kit_web_activity);
		init();
	}

	private void init() {
		String url = getIntent().getStringExtra("url");
		// If both extras are present, the data fragment replaces the url one in contentframe and
		// wv ends up pointing at it.
		if(url != null) {
			wv = WebViewFragment.newInstance(url, false);
			wv.webListener=this;
			showFragment(wv, R.id.contentframe);
		}
		String data = getIntent().getStringExtra("data");
		if(data != null) {
			wv=WebViewFragment.newInstance(data);
			wv.webListener=this;
			showFragment(wv, R.id.contentframe);
		}
	}

	@Override
	public void loadTitle(String title) {
		setTitle(title);
	}
	
	/**
	 * 重写键盘监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Back first walks web history; the activity handles the key only once there is nowhere
		// left to go back.
		if(keyCode==KeyEvent.KEYCODE_BACK&&wv.getBridgeWebView().canGoBack()){
			wv.getBridgeWebView().goBack();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 重写点击事件
	 */
	@Override
	public void fClick(int id) {
		switch (id) {
			case R.id.title_left:
				// The listener is notified on every left click, whether the web view goes back or
				// the activity finishes.
				if (mWbback!=null)
				mWbback.back();
				if (wv.getBridgeWebView().canGoBack()) {
					wv.getBridgeWebView().goBack();
				}else{
					finish();
				}
			default:
				break;
		}
	}
	@Override
	/**
	 * 监听Android自身返回键
	 */
	public void onBackPressed() {
		super.onBackPressed();
		if (mWbback!=null)
		mWbback.back();
	}

	/**
	 * 页面返回后刷新网页
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the page whenever any started activity returns a result.
		wv.refreshWebView();
	}

	public void showShareMenu() {
		mTitle.setRightImage(R.drawable.share);
	}

	/**
	 * 点击返回时 回调此接口
	 */
	public interface WebBackListener {
		public void back();
	}
}
