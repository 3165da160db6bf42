/*
 * Holds one top-up option: an id, an int amount and a badge type, set either through the
 * three-argument constructor or through the setters.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

/**
 * 充值金额对象
 *
 */
public class RechargeBean extends Basebean {
    //id
    private int rechargeId;
    //金额
    private int input;
    //类型:0不显示角标 1热门 2超值
    private int typeId;
    /**
     * Leaves all three ints at 0, so typeId reads as the no-badge case.
     */
    public RechargeBean() {
    }

    public RechargeBean(int rechargeId, int input, int typeId) {
        this.rechargeId = rechargeId;
        this.input = input;
        this.typeId = typeId;
    }

    public int getRechargeId() {
        return rechargeId;
    }

    public void setRechargeId(int rechargeId) {
        this.rechargeId = rechargeId;
    }

    public int getInput() {
        return input;
    }

    public void setInput(int input) {
        this.input = input;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
