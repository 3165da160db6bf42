/*
 * Holds one DataBean with the user's alias, portrait, mobile and two balances, all as strings.
 * Nothing here checks or converts them: a balance such as "12.50" stays text until a caller parses
 * it, and each field reads null until set.
 */
package com.telnono.quanmin.app.server.bean;

/**
 * The logged-in user's profile and balances.
 */
public class PersonBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String alias;
        /**
         * cash and coin share the String type, so a caller can mix them up without a compile
         * error; keep the getter names straight.
         */
        private String cash;
        private String coin;
        private String headPortrait;
        private String mobile;

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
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

        public String getHeadPortrait() {
            return headPortrait;
        }

        public void setHeadPortrait(String headPortrait) {
            this.headPortrait = headPortrait;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
