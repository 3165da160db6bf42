package com.telnono.quanmin.app.utils;

import android.text.TextUtils;

import com.android.volley.Request;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.net.control.ServerControl;

/**
 * Reports to the Beijing Time ("北京时间") content partner: item views and clicks, and the ad
 * request built on the home screen. Fire and forget: replies are ignored.
 * Both go to the content host: btime/log/ (fromid, action, time) and btime/ad/ (the JSON body).
 */
public class BeijTimeModel {

    private static volatile BeijTimeModel instant;

    private BeijTimeModel() {
    }

    public static BeijTimeModel getInstant() {
        if (instant == null) {
            synchronized (BeijTimeModel.class) {
                if (instant == null) {
                    instant = new BeijTimeModel();
                }
            }
        }
        return instant;
    }

    /**
     * @param fromid the partner's id of the item ("" when unknown)
     * @param action "click" from a list, "detail-view" from a detail screen
     */
    public void loginByPost(String fromid, String action) {
        new ServerControl(Request.Method.POST, TopAction.getContentUrl() + "btime/log/",
                "fromid", fromid == null ? "" : fromid,
                "action", action,
                "time", DateUtil.getNowTime()).startVolley();
    }

    /**
     * @param json the ad request (server.bean.AdvertisingRequest as JSON)
     */
    public void loginAdPost(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        new ServerControl(Request.Method.POST, TopAction.getContentUrl() + "btime/ad/", json).startVolley();
    }
}
