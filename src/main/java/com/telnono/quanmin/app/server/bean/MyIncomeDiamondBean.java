/*
 * Holds the diamond balance reply as one DataBean that data wraps, with the balance and texts as
 * strings and the rate as a double. getData() returns null until setData runs, so every chain of
 * getters must check it first.
 */
package com.telnono.quanmin.app.server.bean;

/**
 * The diamond balance page. radio is yuan per diamond (0.1 means 1 yuan = 10 diamonds).
 */
public class MyIncomeDiamondBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String desc;
        /**
         * The diamond count is kept as a string, so any arithmetic on it needs a parse first.
         */
        private String diamond;
        private double radio;
        private String rechargeDesc;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDiamond() {
            return diamond;
        }

        public void setDiamond(String diamond) {
            this.diamond = diamond;
        }

        public double getRadio() {
            return radio;
        }

        public void setRadio(double radio) {
            this.radio = radio;
        }

        public String getRechargeDesc() {
            return rechargeDesc;
        }

        public void setRechargeDesc(String rechargeDesc) {
            this.rechargeDesc = rechargeDesc;
        }
    }
}
