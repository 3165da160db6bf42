package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so adding or removing fields changes the computed id and
 * breaks reading older stored copies.
 */
public class UserMode extends Basebean implements Serializable {
    public String user_id;        //	用户id
    public String token;        //	Token
    public String face;        //	头像 ( 完整地址, 自行拼接大小 )
    public String headPortrait;        //	原始头像地址
    public String name;        //	昵称
    public String phone_number;        //	手机号
    public String identity;        //	身份
    public String type;        //	类型
}
