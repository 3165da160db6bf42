/*
 * Keeps one lazily created instance that writes login data into SetData and clears it again.
 * SaveData copies uid, token, alias and headPortrait from the login JSON, while CleanData blanks
 * those plus face, phone, key codes and the SystemConfig cookie.
 */
package com.telnono.quanmin.app.utils;

import com.telnono.quanmin.app.server.SystemConfig;
import com.telnono.quanmin.app.server.bean.UserMode;

import org.json.JSONObject;

public class UserLoginOut{
    private static UserLoginOut userLoginOut;

    public static UserLoginOut getInstance() {
        if (userLoginOut == null) userLoginOut = new UserLoginOut();
        return userLoginOut;
    }

    /**
     * Every stored value is overwritten with an empty string rather than removed.
     */
    public void CleanData() {
        SetData.setUserID("");
        SetData.setFace("");
        SetData.setUserName("");
        SetData.setHeadImg("");
        SetData.setUserPhone("");
        SetData.setToken("");
        SetData.setKeycodeSource("");
        SetData.setKeyCode("");
        SystemConfig.getInstance().setCooke("");
    }

    public void SaveData(JSONObject bean) {
        UserMode mode = new UserMode();
        // optString returns an empty string for a missing key, so absent fields are stored as "".
        mode.user_id = bean.optString("uid");
        mode.token = bean.optString("token");
        mode.name = bean.optString("alias");
        mode.headPortrait = bean.optString("headPortrait");
        SetData.setUserID(mode.user_id);
        SetData.setToken(mode.token);
        SetData.setUserName(mode.name);
        SetData.setHeadImg(mode.headPortrait);
    }
}
