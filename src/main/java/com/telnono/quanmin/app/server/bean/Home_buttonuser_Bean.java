/*
 * Public-field record mixing strings, a boolean discount flag and a list of tags.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

import java.util.ArrayList;

/**
 * <p/>
 * 首页-按钮-用户
 */
public class Home_buttonuser_Bean extends Basebean {
    public String name;
    public String face;
    public String identity;
    public String title;
    public String original_price_text;
    /**
     * Starts as an empty list, so a new instance can be looped over at once; because the field is
     * public it can still be replaced, even with null.
     */
    public ArrayList<TagsUser> tags = new ArrayList<TagsUser>();
    public String call_number;
    public String collect_number;
    public String price_text;
    public String id;
    public boolean discount;

}
