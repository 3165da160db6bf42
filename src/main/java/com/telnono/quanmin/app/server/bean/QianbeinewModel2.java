/*
 * Groups one section's parts: a type, a head title and five lists of top banners, functions, news,
 * users and center banners, each starting as an empty list.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

import java.util.ArrayList;

public class QianbeinewModel2 extends Basebean {
    public String type;
    public String head_title;
    public ArrayList<Top_bannersModel> top_banners = new ArrayList<>();
    public ArrayList<Home_buttonfunctions_Bean> functions = new ArrayList<>();
    public ArrayList<Home_buttonnews_Bean> news = new ArrayList<>();
    public ArrayList<Home_buttonuser_Bean> users = new ArrayList<>();
    public ArrayList<Home_center_Bean> center_banners = new ArrayList<>();
}
