/*
 * Maps the withdrawal history reply, where data is a JSON array, not an object; each DataBean is
 * one withdrawal with its account type, status, amount text and trade time.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * Past withdrawals. tradeTime is a Unix time in seconds; accountType is e.g. "alipay".
 */
public class WithdrawalRecordBean {

    /**
     * An empty array gives an empty list; an absent key gives null.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String accountType;
        private String status;
        private String tradeAmount;
        /**
         * Seconds, so multiply by 1000 for millisecond APIs: 1500000000 becomes 1500000000000,
         * which needs a long.
         */
        private long tradeTime;

        public String getAccountType() {
            return accountType;
        }

        public void setAccountType(String accountType) {
            this.accountType = accountType;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTradeAmount() {
            return tradeAmount;
        }

        public void setTradeAmount(String tradeAmount) {
            this.tradeAmount = tradeAmount;
        }

        public long getTradeTime() {
            return tradeTime;
        }

        public void setTradeTime(long tradeTime) {
            this.tradeTime = tradeTime;
        }
    }
}
