package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

/**
 * Lower-case class name; price and discount arrive as text like "463" and "0.09".
 */
public class discount extends Basebean {
    /**
     * price : 463
     * discount : 0.09
     * title : 会员
     * color : #00C4FF
     * type : spree
     */

    public String price;
    public String discount;
    public String title;
    public String color;
    public String type;
}
