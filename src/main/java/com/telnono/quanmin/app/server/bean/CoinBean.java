/*
 * Holds a list of coin balance changes, each with the balance before and after, a type string and
 * a creation time.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * Coin change list.
 */
public class CoinBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * The change is afterAmont minus beforeAmont; createTime is a Unix timestamp in seconds.
     */
    public static class DataBean {

        /**
         * beforeAmont is a String but afterAmont is a double, so working out the change needs
         * Double.parseDouble on beforeAmont first: for example, "10.5" and 12.0 give 1.5.
         */
        private String beforeAmont;
        private double afterAmont;
        private String type;
        /**
         * Parse it as a long and multiply by 1000 before building a java.util.Date, because Date
         * counts milliseconds.
         */
        private String createTime;

        public String getBeforeAmont() {
            return beforeAmont;
        }

        public void setBeforeAmont(String beforeAmont) {
            this.beforeAmont = beforeAmont;
        }

        public double getAfterAmont() {
            return afterAmont;
        }

        public void setAfterAmont(double afterAmont) {
            this.afterAmont = afterAmont;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
