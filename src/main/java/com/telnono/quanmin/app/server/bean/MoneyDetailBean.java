/*
 * Holds one page of balance change rows. Each row is a DataBean with the amount, the balances
 * before and after the change, a time, a type and extra text.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * One page of balance changes (api/account/balanceLog/), shared by the cash, coin, small-gold and
 * diamond detail lists. Amounts are decimal strings; createTime is a Unix time in seconds.
 */
public class MoneyDetailBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The decimal text is kept as written, so "10.50" keeps its trailing zero. Arithmetic
         * needs parsing first, for example with BigDecimal, to avoid float rounding.
         */
        private String afterAmont;
        private String amont;
        private String beforeAmont;
        /**
         * Seconds, so multiply by 1000 before passing it to java.util.Date or other millisecond
         * APIs; 1000 seconds becomes 1000000 milliseconds. A missing key reads 0.
         */
        private long createTime;
        private String extra;
        /**
         * A string, so compare it with equals rather than ==.
         */
        private String type;

        public String getAfterAmont() {
            return afterAmont;
        }

        public void setAfterAmont(String afterAmont) {
            this.afterAmont = afterAmont;
        }

        public String getAmont() {
            return amont;
        }

        public void setAmont(String amont) {
            this.amont = amont;
        }

        public String getBeforeAmont() {
            return beforeAmont;
        }

        public void setBeforeAmont(String beforeAmont) {
            this.beforeAmont = beforeAmont;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
