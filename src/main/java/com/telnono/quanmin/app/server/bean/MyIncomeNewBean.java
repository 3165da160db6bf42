/*
 * Wraps a list of balance cards, each a DataBean with an int id and three display strings. getData
 * returns the held list itself, so a caller that edits it edits the bean, and it returns null
 * until setData runs.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * One card per balance kind; id 1 to 4 is cash, coin, diamond, small gold.
 */
public class MyIncomeNewBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String desc;
        private int id;
        /**
         * num is a string and not a number, so it must be parsed before amounts are compared or
         * added.
         */
        private String num;
        private String type;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
