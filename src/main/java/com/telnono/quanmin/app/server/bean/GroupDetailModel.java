/*
 * Public-field record of an id and a keyword, both strings.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

/**
 * <p/> 圈子详情 主标签
 */
public class GroupDetailModel extends Basebean {

    public String id;
    public String keyword;

}
