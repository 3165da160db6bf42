/*
 * Holds the new-user gift reply as one DataBean: cash as an int, coin and url as strings. data is
 * null until set, so callers check it before reading any field.
 */
package com.telnono.quanmin.app.server.bean;

/**
 * The new-user gift: the cash reward per invited friend (whole yuan), coins, and the invitation
 * page.
 */
public class NewPeopleGiftBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int cash;
        /**
         * coin is text while cash is an int, so the two cannot be added without parsing coin
         * first.
         */
        private String coin;
        private String url;

        public int getCash() {
            return cash;
        }

        public void setCash(int cash) {
            this.cash = cash;
        }

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
