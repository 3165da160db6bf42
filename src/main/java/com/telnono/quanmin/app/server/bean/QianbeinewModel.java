/*
 * Holds one block of display fields: a title and banner texts, counts kept as Strings, a list of
 * face strings and a list of center banners.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

import java.util.ArrayList;

public class QianbeinewModel extends Basebean {
    public String id;
    /**
     * title : 新人独家特权
     * first_flag : 0
     * master_number : 442
     * call_number : 实际拨单号
     * collect_number : 实际收藏号
     * identity : answer
     * more_flag : 右边箭头
     * banner_description:banner副标题
     */
    public String banner_description;
    public String image;
    public String title;
    public String first_flag;
    public String master_number;
    public String call_number;
    public String collect_number;
    public String name;
    public String face;
    public String identity;
    public String more_flag;
    public String type;
    /**
     * Both lists start empty rather than null, so callers can iterate them even when nothing was
     * set, unless a null is assigned later.
     */
    public ArrayList<String> master_faces = new ArrayList<>();
    public String home_flag;

    public ArrayList<Home_center_Bean> center_banners = new ArrayList<>();
}
