/*
 * Maps the balance reply: data carries cash and coin as text and the latest rate and profits as
 * numbers, read through the getters after parsing. Absent keys leave the strings null and the
 * numbers 0.
 */
package com.telnono.quanmin.app.server.bean;

/**
 * The user's balances (useraccount/get/). The exchange rate is yuan per 1000 coins.
 */
public class Useraccount {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Text rather than a number, so callers parse cash and coin themselves before any
         * arithmetic.
         */
        private String cash;
        private String coin;
        /**
         * Worked example: with a rate of 0.5 yuan per 1000 coins, 4000 coins are worth 4 × 0.5 = 2
         * yuan.
         */
        private double lastExchangeRateOfCoin;
        private double lastProfitOfCash;
        /**
         * Whole coins, while the cash profit beside it is a double and may carry a fraction.
         */
        private int lastProfitOfCoin;
        private int settleCondition;

        public String getCash() {
            return cash;
        }

        public void setCash(String cash) {
            this.cash = cash;
        }

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        public double getLastExchangeRateOfCoin() {
            return lastExchangeRateOfCoin;
        }

        public void setLastExchangeRateOfCoin(double lastExchangeRateOfCoin) {
            this.lastExchangeRateOfCoin = lastExchangeRateOfCoin;
        }

        public double getLastProfitOfCash() {
            return lastProfitOfCash;
        }

        public void setLastProfitOfCash(double lastProfitOfCash) {
            this.lastProfitOfCash = lastProfitOfCash;
        }

        public int getLastProfitOfCoin() {
            return lastProfitOfCoin;
        }

        public void setLastProfitOfCoin(int lastProfitOfCoin) {
            this.lastProfitOfCoin = lastProfitOfCoin;
        }

        public int getSettleCondition() {
            return settleCondition;
        }

        public void setSettleCondition(int settleCondition) {
            this.settleCondition = settleCondition;
        }
    }
}
