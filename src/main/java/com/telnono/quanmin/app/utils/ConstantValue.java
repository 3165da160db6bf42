/*
 * String key names kept in one place, so the code that stores a value and the code that reads it
 * use the same spelling.
 */
package com.telnono.quanmin.app.utils;

public class ConstantValue {
	public static final String CHANNEL_URL = "channelUrl";
	public static final String HOME_TYPE_KEY = "channelType";
	public static final String HOME_TYPE_NAME = "channelName";
	public static final String HOME_TYPE_WEBJS = "webJs";


	public static final String WE_CHAT_INFO_KEY = "we_chat_info";

	/**
	 * 媒体Id
	 * */
	public static final String MEDIA_ID = "mediaId";

	/**
	 * 是否显示头部
	 *
	 */
	public static final String SHOW_TITLE_KEY = "show_title";
}
