/*
 * Plain record of public string fields covering an order, a master's face and name, and like and
 * dislike images, each null until assigned.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

public class CommentDetailBean extends Basebean{

    public String master_face;
    public String order_id;
    public String order_time;
    public String order_title;
    public String order_price;
    public String order_create_time;
    public String booking_master_name;
    public String order_call_time;
    public String like_image;
    public String dislike_image;

}
