package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

public class RedCount extends Basebean {
    /**
     * tip_number : 11私信 22动态  33其他
     * tip_type : 有值则消息角标置为此值。 no 无消息角标
     */

    public String tip_number;
    public String tip_type;
}
