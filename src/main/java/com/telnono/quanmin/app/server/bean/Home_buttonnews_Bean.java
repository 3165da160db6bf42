/*
 * Plain record of six public string fields, title through url, each null until assigned.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

/**
 * <p/>
 * 广场
 */
public class Home_buttonnews_Bean extends Basebean {

    public String title;
    public String user;
    public String face;
    public String tag;
    public String content;
    public String url;

}
