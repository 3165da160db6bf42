/*
 * Holds a list of download tasks. Each task is a DataBean whose fields are all strings, so states,
 * counts and money arrive as text, and any numeric use needs parsing by the reader. The outer
 * class has only the data list, which stays null until it is set.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * Download task list.
 */
public class DownLoadTaskBean {

    /**
     * Null until set, and it may also be empty; check both before indexing into it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * downl_state "0" means not downloaded; complete "0" open, "1"/"2" done; record_limit is the
     * number of days (a number string), record how many are done; address_des is the app key.
     */
    public static class DataBean {

        private String title;
        private String image_url;
        /**
         * Kept as the text sent, with no conversion to a number.
         */
        private String money;
        private String tip;
        /**
         * Compare by calling equals on the constant, as in "0".equals(downl_state): the field is
         * null when never set, and calling equals on it would then throw.
         */
        private String downl_state;
        /**
         * A string, so "1" and "2" are separate values; a done check must accept both rather than
         * test one of them.
         */
        private String complete;
        private String record;
        /**
         * Both this and record are strings, so comparing progress needs both parsed; record "2"
         * with record_limit "7" means two of seven days, with five left.
         */
        private String record_limit;
        private String dec;
        private String address_des;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getDownl_state() {
            return downl_state;
        }

        public void setDownl_state(String downl_state) {
            this.downl_state = downl_state;
        }

        public String getComplete() {
            return complete;
        }

        public void setComplete(String complete) {
            this.complete = complete;
        }

        public String getRecord() {
            return record;
        }

        public void setRecord(String record) {
            this.record = record;
        }

        public String getRecord_limit() {
            return record_limit;
        }

        public void setRecord_limit(String record_limit) {
            this.record_limit = record_limit;
        }

        public String getDec() {
            return dec;
        }

        public void setDec(String dec) {
            this.dec = dec;
        }

        public String getAddress_des() {
            return address_des;
        }

        public void setAddress_des(String address_des) {
            this.address_des = address_des;
        }
    }
}
