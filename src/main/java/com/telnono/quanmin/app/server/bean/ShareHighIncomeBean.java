/*
 * Mirrors the share-income reply: an outer object whose data holds the user's two totals, an image
 * URL and the list of paying articles. Every value arrives as a String, counts and incomes
 * included, so screens that do arithmetic must parse them and cope with null or non-numeric text.
 * Nothing here checks or converts values, and a missing key simply leaves its field null.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * Articles that pay for shares, with the user's totals; parsed with fastjson.
 */
public class ShareHighIncomeBean {

    /**
     * null when the reply has no data object, so callers must check it before reading the totals
     * or the list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String blankImageUrl;
        /**
         * countPiece and countTotal stay Strings as sent; parse them before any sum or comparison.
         */
        private String countPiece;
        private String countTotal;
        /**
         * The getter returns this very list, so changes made through it change the bean; it is
         * null, not empty, when the key is missing.
         */
        private List<ShareIncomeBean> shareIncome;

        public String getBlankImageUrl() {
            return blankImageUrl;
        }

        public void setBlankImageUrl(String blankImageUrl) {
            this.blankImageUrl = blankImageUrl;
        }

        public String getCountPiece() {
            return countPiece;
        }

        public void setCountPiece(String countPiece) {
            this.countPiece = countPiece;
        }

        public String getCountTotal() {
            return countTotal;
        }

        public void setCountTotal(String countTotal) {
            this.countTotal = countTotal;
        }

        public List<ShareIncomeBean> getShareIncome() {
            return shareIncome;
        }

        public void setShareIncome(List<ShareIncomeBean> shareIncome) {
            this.shareIncome = shareIncome;
        }

        /**
         * One paying article; its underscored names copy the JSON keys, so renaming a field or its
         * accessors changes which key fills it.
         */
        public static class ShareIncomeBean {

            private String for_time;
            private String i_type;
            private String jump_src;
            private String jump_title;
            private String jump_url;
            /**
             * news_id, i_type, title, tuijian, quota, quota_des and the three jump_ fields use the
             * same key names as TitleBean.
             */
            private String news_id;
            private String piece_income;
            private String quota;
            private String quota_des;
            /**
             * state is text, not a number, so compare it with equals; == on Strings tests
             * identity, and a null state fails any equals check made on a literal.
             */
            private String state;
            /**
             * stateDescrip is kept beside state as its own field; nothing in this class ties the
             * two together.
             */
            private String stateDescrip;
            private String title;
            private String tuijian;

            public String getFor_time() {
                return for_time;
            }

            public void setFor_time(String for_time) {
                this.for_time = for_time;
            }

            public String getI_type() {
                return i_type;
            }

            public void setI_type(String i_type) {
                this.i_type = i_type;
            }

            public String getJump_src() {
                return jump_src;
            }

            public void setJump_src(String jump_src) {
                this.jump_src = jump_src;
            }

            public String getJump_title() {
                return jump_title;
            }

            public void setJump_title(String jump_title) {
                this.jump_title = jump_title;
            }

            public String getJump_url() {
                return jump_url;
            }

            public void setJump_url(String jump_url) {
                this.jump_url = jump_url;
            }

            public String getNews_id() {
                return news_id;
            }

            public void setNews_id(String news_id) {
                this.news_id = news_id;
            }

            public String getPiece_income() {
                return piece_income;
            }

            public void setPiece_income(String piece_income) {
                this.piece_income = piece_income;
            }

            public String getQuota() {
                return quota;
            }

            public void setQuota(String quota) {
                this.quota = quota;
            }

            public String getQuota_des() {
                return quota_des;
            }

            public void setQuota_des(String quota_des) {
                this.quota_des = quota_des;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getStateDescrip() {
                return stateDescrip;
            }

            public void setStateDescrip(String stateDescrip) {
                this.stateDescrip = stateDescrip;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTuijian() {
                return tuijian;
            }

            public void setTuijian(String tuijian) {
                this.tuijian = tuijian;
            }
        }
    }
}
