/*
 * Holds balance change records, each with the balance before and after, a type and a creation
 * time, all as strings.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * Balance change list (cash/get/).
 */
public class CashBean {

    /**
     * Null when the reply has no data list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Amounts are decimal strings; the change is afterAmont minus beforeAmont. createTime is a
     * Unix timestamp in seconds.
     */
    public static class DataBean {

        /**
         * Example: beforeAmont "10.50" and afterAmont "12.00" give a change of 1.50; a lower
         * afterAmont gives a negative change.
         */
        private String beforeAmont;
        private String afterAmont;
        private String type;
        /**
         * In seconds, so multiply by 1000 before passing it to Java's millisecond time classes.
         */
        private String createTime;

        public String getBeforeAmont() {
            return beforeAmont;
        }

        public void setBeforeAmont(String beforeAmont) {
            this.beforeAmont = beforeAmont;
        }

        public String getAfterAmont() {
            return afterAmont;
        }

        public void setAfterAmont(String afterAmont) {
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
