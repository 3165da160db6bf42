package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

public class TagsUser extends Basebean {
    /**
     * tag_title : 会员 :
     * tag_color : 颜色 16进制
     */

    public String tag_title;
    /**
     * Hex colour text, for example "#F76049" as in Top_bannersModel.
     */
    public String tag_color;
}
