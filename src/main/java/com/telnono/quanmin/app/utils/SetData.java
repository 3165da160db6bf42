/*
 * Stores app settings as strings, plus one boolean, in the private SharedPreferences file
 * "minTop". Each get/set pair reads and writes one fixed key through the shared getSp/setSp
 * helpers. String getters return "" for a key that was never written, so callers test for empty
 * rather than null. Writes use apply, so other reads in this process see them at once while the
 * disk write happens in the background. BaseApplication.mApplication must be set before any method
 * is called.
 */
package com.telnono.quanmin.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telnono.quanmin.app.ui.base.BaseApplication;

/**
 * All members are static and there is no instance state. Each call looks up the preferences file
 * by name.
 */
public class SetData {
    public static final String DATA_SELECTED = "dataSelected";
    public static final String DATA_UNSELECTED = "dataUnselected";
    /**
     * These strings are the stored key names, so renaming one leaves values already saved under
     * the old name unreadable.
     */
    public static final String TITLE_SELECTED = "explore_title_selected";
    public static final String TITLE_UNSELECTED = "explore_title_unselected";
    public static final String INTRODUCTION_KEY = "introduction";
    public static final String REGISTRATION_ID = "registrationID";
    public static final String KEYCODE = "keycode";
    public static final String KEYCODE_SOURCE = "keycode_source";
    public static final String SEX_KEY = "sex";
    public static final String USER_NAME = "UserName";
    public static final String HEAD_IMG = "head_img";

    public static void setHeadImg(String headImg) {
        setSp(HEAD_IMG, headImg);
    }

    public static String getHeadImg() {
        return getSp(HEAD_IMG);
    }

    public static void setTitleUnSelected(String titleUnSelected) {
        setSp(TITLE_UNSELECTED, titleUnSelected);
    }

    public static String getTitleUnselected() {
        return getSp(TITLE_UNSELECTED);
    }

    public static void setTitleSelected(String titleSelected) {
        setSp(TITLE_SELECTED, titleSelected);
    }

    public static String getTitleSelected() {
        return getSp(TITLE_SELECTED);
    }

    public static void setIntroduction(String introduction) {
        setSp(INTRODUCTION_KEY, introduction);
    }

    public static String getIntroduction() {
        return getSp(INTRODUCTION_KEY);
    }

    public static void setKeyCode(String keyCode) {
        setSp(KEYCODE, keyCode);
    }

    public static String getKeyCode() {
        return getSp(KEYCODE);
    }

    public static void setKeycodeSource(String keycodeSource) {
        setSp(KEYCODE_SOURCE, keycodeSource);
    }

    public static String getKeycodeSource() {
        return getSp(KEYCODE_SOURCE);
    }


    public static void setRegistrationId(String registrationId) {
        setSp(REGISTRATION_ID, registrationId);
    }

    public static String getRegistrationId() {
        return getSp(REGISTRATION_ID);
    }

    public static void setSex(String sex) {
        setSp(SEX_KEY, sex);
    }

    public static String getSex() {
        return getSp(SEX_KEY);
    }

    public static String getUserName() {
        return getSp(USER_NAME);
    }

    public static void setUserName(String userName) {
        setSp(USER_NAME, userName);
    }

    /**
     * The key literal "iconURl" must be spelled identically in both accessors, because keys are
     * case-sensitive.
     */
    public static String getFace() {
        return getSp("iconURl");
    }

    public static void setFace(String face) {
        setSp("iconURl", face);
    }

    public static String gethxID() {
        return getSp("hxID");
    }

    public static void sethxID(String hxID) {
        setSp("hxID", hxID);
    }

    public static String getUserID() {
        return getSp("userID");
    }

    public static void setUserID(String userID) {
        setSp("userID", userID);
    }

    /**
     * A null or empty identity is ignored and the previous value is kept, so this setter cannot
     * clear it.
     */
    public static void setIdentity(String identity) {
        if (!TextUtils.isEmpty(identity))
            setSp("getIdentity", identity);
    }

    /**
     * Reads the key literally named "getIdentity", the same one setIdentity writes.
     */
    public static String getIdentity() {
        return getSp("getIdentity");
    }

    public static String getUserPhone() {
        return getSp("userPhone");
    }

    public static void setUserPhone(String userPhone) {
        setSp("userPhone", userPhone);
    }

    /**
     * Returns "" until setToken has been called.
     */
    public static String getToken() {
        return getSp("Token");
    }

    public static void setToken(String token) {
        setSp("Token", token);
    }


    /**
     * The default "" covers absent keys. If a key holds a non-String value, getString throws
     * ClassCastException.
     */
    private static String getSp(String key) {
        SharedPreferences sharedPreferences = BaseApplication.mApplication.getSharedPreferences("minTop", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    /**
     * apply updates memory immediately and writes to disk asynchronously, with no success result.
     * A null value removes the key, so the getter returns "" afterwards.
     */
    private static void setSp(String key, String value) {
        SharedPreferences sharedPreferences = BaseApplication.mApplication.getSharedPreferences("minTop", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Boolean counterpart to setSp; in this class only the "waf" key uses it.
     */
    private static void setSp(String key, boolean value) {
        SharedPreferences sharedPreferences = BaseApplication.mApplication.getSharedPreferences("minTop", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns defaulValue when the key is absent.
     */
    private static boolean getSp(String key, boolean defaulValue) {
        SharedPreferences sharedPreferences = BaseApplication.mApplication.getSharedPreferences("minTop", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaulValue);
    }

    /**
     * The type string is stored exactly as passed; its meaning is defined by callers.
     */
    public static void setNewPeople(String type) {
        setSp("newPeople", type);
    }

    public static String getNewPeople() {
        return getSp("newPeople");
    }

    public static void setBottomRedPicket(String type) {
        setSp("bottomRedPicket", type);
    }

    public static String getBottomRedPicket() {
        return getSp("bottomRedPicket");
    }

    /**
     * Returns "" until setAppChannel has stored a channel.
     */
    public static String getAppChannel() {
        return getSp("appChannel");
    }

    public static void setAppChannel(String appChannel) {
        setSp("appChannel", appChannel);

    }
    public static void setIsShowTask(String isShowTask) {
        setSp("isShowTask", isShowTask);

    }
    public static String getIsShowTask() {
        return getSp("isShowTask");

    }
    /**
     * The style is kept as a string and is read back unchanged by getNewsStyle.
     */
    public static void setNewsStyle(String newsStyle) {
        setSp("newsStyle", newsStyle);

    }
    public static String getNewsStyle() {
        return getSp("newsStyle");

    }

    /**
     * Stored under the key "BJVideoKey", which getBJVideoKey reads back.
     */
    public static void setBJVideoKey(String key) {
        setSp("BJVideoKey", key);

    }
    public static String getBJVideoKey() {
        return getSp("BJVideoKey");

    }
    /**
     * News and video channel ids use separate keys, so setting one leaves the other unchanged.
     */
    public static void setNewsChannelId(String key) {
        setSp("NewsChannelId", key);

    }
    public static String getNewsChannelId() {
        return getSp("NewsChannelId");

    }
    public static void setVideoChannelId(String key) {
        setSp("VideoChannelId", key);

    }
    public static String getVideoChannelId() {
        return getSp("VideoChannelId");

    }

    /**
     * The five URL pairs store whatever string is given, without validation, and each returns ""
     * until set.
     */
    public static String getMemberUrl() {
        return getSp("member_url");
    }
    public static void setMemberUrl(String urls) {
         setSp("member_url",urls);
    }
    public static String getMessageUrl() {
        return getSp("message_url");
    }
    public static void setMessageUrl(String urls) {
         setSp("message_url",urls);
    }
    public static String getContentUrl() {
        return getSp("content_url");
    }
    public static void setContentUrl(String urls) {
         setSp("content_url",urls);
    }
    public static String getCommentUrl() {
        return getSp("comment_url");
    }
    public static void setCommentUrl(String urls) {
         setSp("comment_url",urls);
    }
    public static String getTaskUrl() {
        return getSp("task_url");
    }
    public static void setTaskUrl(String urls) {
         setSp("task_url",urls);
    }
    /**
     * Defaults to true when "waf" was never written: a fresh install reads true, and after
     * setWAFResult(false) it reads false.
     */
    public static boolean getWAFResult(){
        return getSp("waf",true);
    }
    public static void setWAFResult(boolean result){
         setSp("waf",result);
    }
    /**
     * The login options are stored as strings, not booleans; callers decide which values mean
     * enabled.
     */
    public static String getPhoneLogin() {
        return getSp("phone_login");
    }
    public static void setPhoneLogin(String phoneLogin) {
         setSp("phone_login",phoneLogin);
    }
    public static String getWXLogin() {
        return getSp("wx_login");
    }
    public static void setWXLogin(String wxLogin) {
         setSp("wx_login",wxLogin);
    }
    public static String getQQLogin() {
        return getSp("qq_login");
    }
    public static void setQQLogin(String qqLogin) {
         setSp("qq_login",qqLogin);
    }
    /**
     * The share type and share form use separate keys, and each returns "" until set.
     */
    public static String getShareType() {
        return getSp("shareType");
    }
    public static void setShareType(String shareType) {
         setSp("shareType",shareType);
    }


    public static String getShareShowForm() {
        return getSp("shareShowForm");
    }
    public static void setShareShowForm(String shareShowForm) {
         setSp("shareShowForm",shareShowForm);
    }

    public static String getBaiduContent() {
        return getSp("showBaiduContent");
    }
    public static void setBaiduContent(String content) {
         setSp("showBaiduContent",content);
    }

    /**
     * Returns "" until an address has been stored with setAddress.
     */
    public static String getAddress() {
        return getSp("address");
    }
    public static void setAddress(String address) {
         setSp("address",address);
    }
    /**
     * The city name and its code live under separate keys and are written by separate calls, so
     * they are not updated as one unit.
     */
    public static String getLocationCity() {
        return getSp("location_city");
    }
    public static void setLocationCity(String location_city) {
         setSp("location_city",location_city);
    }
    public static String getLocationCityCode() {
        return getSp("location_city_code");
    }
    public static void setLocationCityCode(String location_city_code) {
         setSp("location_city_code",location_city_code);
    }

    /**
     * The bottom and center coordinates are stored as strings. They read "" until set, so any
     * numeric parsing by callers must handle the empty case.
     */
    public static String getBottomX() {
        return getSp("bottom_x");
    }
    public static void setBottomX(String bottomX) {
         setSp("bottom_x",bottomX);
    }
    public static String getBottomY() {
        return getSp("bottom_y");
    }
    public static void setBottomY(String bottomY) {
         setSp("bottom_y",bottomY);
    }
    public static String getCenterX() {
        return getSp("center_x");
    }
    public static void setCenterX(String centerX) {
         setSp("center_x",centerX);
    }
    public static String getCenterY() {
        return getSp("center_y");
    }
    public static void setCenterY(String centerY) {
         setSp("center_y",centerY);
    }




    /**
     * Stores the query id string as given; it reads "" until set.
     */
    public static String getQueryID() {
        return getSp("queryID");
    }
    public static void setQueryID(String queryID) {
         setSp("queryID",queryID);
    }

    /**
     * Stores the ruler data as a single string; it reads "" until set.
     */
    public static String getHsRulers() {
        return getSp("hsRulers");
    }
    public static void setHsRulers(String hsRulers) {
         setSp("hsRulers",hsRulers);
    }

}
