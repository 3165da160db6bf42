/*
 * Public-field record holding an image, type, id and title, all strings.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

public class Home_center_Bean extends Basebean {
    public String image;
    public String type;
    public String id;
    public String title;

}
