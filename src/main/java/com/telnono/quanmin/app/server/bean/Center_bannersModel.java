/*
 * Plain record whose seven public String fields describe one banner entry, are read and written
 * directly, and stay null until assigned.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

public class Center_bannersModel extends Basebean {

    public String id;
    public String master_number;
    public String name;
    public String image;
    public String home_flag;
    public String banner_description;
    public String type;

}
