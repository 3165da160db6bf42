/*
 * Carries one reply to ServerListener: the parsed JSON body, any failure, and two flags set from
 * status.
 */
package com.telnono.quanmin.app.server.net.control;

import com.telnono.quanmin.app.ui.base.Basebean;

import org.json.JSONObject;

public class ServerResult extends Basebean {
	public String resultCode;
	public JSONObject bodyData;
	public Exception exception;
	public boolean isContinue;
	public boolean isLogin;
}
