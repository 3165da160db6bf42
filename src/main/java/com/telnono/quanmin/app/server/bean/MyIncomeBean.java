/*
 * Wraps data, which holds four nested balance objects: coin, diamonds, money and smallGold, each a
 * separate class with a string balance. Three of them also carry explain, a list of text lines;
 * MoneyBean has only balance. The classes share no parent type, so code that treats all four
 * balances alike must handle each class on its own.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * The four balances of the income page, each with its explanation lines (cash has none).
 */
public class MyIncomeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Any of these four can be null when its key is absent, so check each one before reading
         * its balance.
         */
        private CoinBean coin;
        private DiamondsBean diamonds;
        private MoneyBean money;
        private SmallGoldBean smallGold;

        public CoinBean getCoin() {
            return coin;
        }

        public void setCoin(CoinBean coin) {
            this.coin = coin;
        }

        public DiamondsBean getDiamonds() {
            return diamonds;
        }

        public void setDiamonds(DiamondsBean diamonds) {
            this.diamonds = diamonds;
        }

        public MoneyBean getMoney() {
            return money;
        }

        public void setMoney(MoneyBean money) {
            this.money = money;
        }

        public SmallGoldBean getSmallGold() {
            return smallGold;
        }

        public void setSmallGold(SmallGoldBean smallGold) {
            this.smallGold = smallGold;
        }

        public static class CoinBean {

            /**
             * The balance stays as text, so a value like "12.30" is shown exactly as sent.
             */
            private String balance;
            /**
             * One string per line of explanation, in list order; null when absent.
             */
            private List<String> explain;

            public String getBalance() {
                return balance;
            }

            public void setBalance(String balance) {
                this.balance = balance;
            }

            public List<String> getExplain() {
                return explain;
            }

            public void setExplain(List<String> explain) {
                this.explain = explain;
            }
        }

        public static class DiamondsBean {

            private String balance;
            private List<String> explain;

            public String getBalance() {
                return balance;
            }

            public void setBalance(String balance) {
                this.balance = balance;
            }

            public List<String> getExplain() {
                return explain;
            }

            public void setExplain(List<String> explain) {
                this.explain = explain;
            }
        }

        /**
         * Unlike the other three classes it has no explain list, so adding one here means a new
         * field and its accessors.
         */
        public static class MoneyBean {

            private String balance;

            public String getBalance() {
                return balance;
            }

            public void setBalance(String balance) {
                this.balance = balance;
            }
        }

        /**
         * Same shape as CoinBean and DiamondsBean; a change to one of these classes should be
         * mirrored in the others if readers treat them alike.
         */
        public static class SmallGoldBean {

            private String balance;
            private List<String> explain;

            public String getBalance() {
                return balance;
            }

            public void setBalance(String balance) {
                this.balance = balance;
            }

            public List<String> getExplain() {
                return explain;
            }

            public void setExplain(List<String> explain) {
                this.explain = explain;
            }
        }
    }
}
