/*
 * Wraps data, which holds the cash and coin balances as strings, broadcast lines, a description
 * and its link. It also holds yesterday's coin profit, the coin exchange rate and the settle
 * threshold as numbers.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * Cash and coin figures of the cash income page. The exchange rate is yuan per 1000 coins, and
 * yesterday's coins below settleCondition are not settled.
 */
public class MyIncomeCashBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Lines in list order; null when the key is absent.
         */
        private List<String> broadCast;
        private String cash;
        private String coin;
        private String desc;
        private String descUrl;
        /**
         * Worked example: at a rate of 0.5 yuan per 1000 coins, 3000 coins give 3000 / 1000 * 0.5
         * = 1.5 yuan.
         */
        private double lastExchangeRateOfCoin;
        /**
         * An int, so a missing key reads 0.
         */
        private int lastProfitOfCoin;
        /**
         * With a threshold of 100, a lastProfitOfCoin of 80 is below it and stays unsettled, while
         * 100 or more settles. Both fields default to 0 when absent, and 0 is not below 0.
         */
        private int settleCondition;

        public List<String> getBroadCast() {
            return broadCast;
        }

        public void setBroadCast(List<String> broadCast) {
            this.broadCast = broadCast;
        }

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

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDescUrl() {
            return descUrl;
        }

        public void setDescUrl(String descUrl) {
            this.descUrl = descUrl;
        }

        public double getLastExchangeRateOfCoin() {
            return lastExchangeRateOfCoin;
        }

        public void setLastExchangeRateOfCoin(double lastExchangeRateOfCoin) {
            this.lastExchangeRateOfCoin = lastExchangeRateOfCoin;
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
