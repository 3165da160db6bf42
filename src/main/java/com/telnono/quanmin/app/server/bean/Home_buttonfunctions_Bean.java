/*
 * Plain record of seven public string fields, such as title, image, url and bg_color, each null
 * until assigned.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

public class Home_buttonfunctions_Bean extends Basebean {
    public String bg_color;
    public String subtype;
    public String subtitle;
    public String title;

    public String image;
    public String url;

    public String id;

}
