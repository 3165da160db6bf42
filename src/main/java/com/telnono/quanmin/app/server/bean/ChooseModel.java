/*
 * Plain record of public fields, almost all strings, that any holder of an instance reads and
 * writes directly.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

public class ChooseModel extends Basebean {

    public String id;
    public String name;
    public String type;
    public String image;
    public String banner_description;
    public String status;
    public String tag;
    public String msg;
    public String is_update;
    /**
     * The only int field here, so it starts at 0 rather than null like the string fields around
     * it.
     */
    public int select;
    public String title;
    public String hot_tags;
    public String home_flag;
    public String Home_bottom_tags;
    public String theme_tags;
    public String home_top_tags;
    public String master_number;

}
