/*
 * Holds tip_type, type and an int tip_number, which are read back through plain getters and
 * setters.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

public class WenDaTipModel extends Basebean {
    /**
     * tip_number : 1私信  2.动态详情
     * tip_type : 有值则显示小红点
     */

    private String tip_type;
    private String type;
    /**
     * Because this is an int, an unset number reads 0, which is distinct from the listed values 1
     * and 2; tip_type is a String and reads null when unset.
     */
    private int tip_number;

    public String getTip_type() {
        return tip_type;
    }

    public void setTip_type(String tip_type) {
        this.tip_type = tip_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTip_number() {
        return tip_number;
    }

    public void setTip_number(int tip_number) {
        this.tip_number = tip_number;
    }
}
