package com.telnono.quanmin.app.server.bean;

/**
 * Reply of api/recharge/orderBuild/ when paying with Alipay: data is the signed order string
 * handed to the Alipay SDK.
 */
public class ALiPayBean {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
