/*
 * Same interception as the dialog base, but as a FrameLayout that a subclass draws inline.
 * startControl makes this view the control's server and progress listener, keeps the old server
 * listener, shows progress and starts the request; a null control is ignored. The no-argument
 * startControl reissues the request on the stored control without showing progress again.
 * serverFinish forwards every result and hides progress only when there is no exception.
 */
package com.telnono.quanmin.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;

public abstract class BaseProgressView extends FrameLayout implements
		ServerControl.ServerListener,
		ServerControl.ProgressListener{

	public abstract void showProgress(String infoText);
	
	public abstract void progressFinish();
	public abstract void progressRate(int rate);
	public abstract void showError();
	
	public View errorView;
	private ServerControl sc;
	private ServerControl.ServerListener serverListener;
	
	public BaseProgressView(Context context) {
		this(context, null);
	}

	public BaseProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 默认显示 正在加载 转圈，并开始请求
	 *
	 * @param sc {@link ServerControl}
	 */
	public void startControl(ServerControl sc){
		startControl(sc, "正在加载");
	}

	/**
	 * 显示进度并开始请求
	 *
	 * @param infoText
	 *            提示信息
	 */
	public void startControl(ServerControl sc,String infoText){
		if (sc != null) {
			this.sc = sc;
			serverListener = sc.serverListener;
			sc.serverListener = this;
			sc.progressListener = this;
			showProgress(infoText);
			// Delegates to the no-argument form so a first start and a later retry go through the
			// same call.
			startControl();
		}
	}

	public void startControl(){
		if (sc != null) {
			sc.startVolley();
		}
	}

	@Override
	public void serverFinish(ServerResult sr) {
		// The control must already carry a server listener before startControl, because the saved
		// one is called here with no null check.
		serverListener.serverFinish(sr);
		// A failed result leaves the progress view on screen so a subclass can show its error
		// state in place.
		if (sr.exception == null) {
			progressFinish();
		}
	}
}
