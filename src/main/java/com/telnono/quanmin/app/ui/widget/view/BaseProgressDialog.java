/*
 * Shows a progress display around one ServerControl request and routes its result. Both start
 * methods save the listener the control already had, make this object its server and progress
 * listener, call showProgress, then start a normal request or an image upload. serverFinish passes
 * the result to the saved listener and calls progressFinish, unless userBreak came first.
 */
package com.telnono.quanmin.app.ui.widget.view;

import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;

/**
 * 
 * 带进度条的对话框数据加载
 */
public abstract class BaseProgressDialog implements
		ServerControl.ServerListener,
		ServerControl.ProgressListener{
	
	public abstract void showProgress(String infoText);
	public abstract void progressFinish();
	public abstract void progressRate(int rate);
	
	private ServerControl sc;
	private ServerControl.ServerListener serverListener;
	/**
	 * Set by userBreak and cleared after each serverFinish, so a break suppresses only the one
	 * result that follows it.
	 */
	private boolean isUserBreak;
	
	public void startControl(ServerControl sc){
		startControl(sc, "正在加载");
	}
	
	public void startControl(ServerControl sc,String infoText){
		this.sc = sc;
		serverListener = sc.serverListener;
		sc.serverListener = this;
		sc.progressListener = this;
		showProgress(infoText);
		sc.startVolley();
	}

	public void startControlUPpic(ServerControl sc){
		this.sc = sc;
		serverListener = sc.serverListener;
		sc.serverListener = this;
		sc.progressListener = this;
		showProgress("正在上传");
		sc.upLoadImage();
	}
	
	public void userBreak(){
		isUserBreak = true;
	}
	
	@Override
	public void serverFinish(ServerResult sr){
		if (!isUserBreak){
			if (serverListener != null){
				serverListener.serverFinish(sr);
			}
			progressFinish();
		}
		isUserBreak = false;
	}
}
