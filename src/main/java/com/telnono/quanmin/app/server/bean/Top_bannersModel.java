/*
 * Holds one banner's display fields as Strings: tag title and color, image, url, type, title,
 * description and id.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

public class Top_bannersModel extends Basebean {
    /**
     * tag_title :  精选领域
     * tag_color : #F76049
     */
    public String tag_title;
    public String image;
    public String url;
    public String tag_color;
    public String type;
    public String title;
    public String banner_description;
    public String id;
}
