/*
 * Maps the reply to a withdrawal request: data is one object with the account type, the amount, an
 * expected time and the trade time.
 */
package com.telnono.quanmin.app.server.bean;

/**
 * The confirmation of a withdrawal request. tradeTime is a Unix time in seconds.
 */
public class WithdrawalSureBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String accountType;
        /**
         * Plain text, unlike tradeTime, so nothing here converts it; an absent key gives null.
         */
        private String expectTime;
        private String tradeAmount;
        /**
         * Multiply by 1000 before passing it to Date or other millisecond APIs; a long keeps that
         * product in range.
         */
        private long tradeTime;

        public String getAccountType() {
            return accountType;
        }

        public void setAccountType(String accountType) {
            this.accountType = accountType;
        }

        public String getExpectTime() {
            return expectTime;
        }

        public void setExpectTime(String expectTime) {
            this.expectTime = expectTime;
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
