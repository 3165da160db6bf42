/*
 * Public-field record holding an id, a title and a subtitle as strings.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

/**
 * <p/>
 * 圈子详情
 */
public class GroupModel extends Basebean {

    public String id;
    public String title;
    public String subtitle;

}
