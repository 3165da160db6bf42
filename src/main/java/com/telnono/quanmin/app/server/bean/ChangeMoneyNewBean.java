/*
 * Holds the recharge screen's data: balances, a prompt with two extra prompt strings, the recharge
 * amounts and the pay types. The two lists feed the amount grid and the pay choices. Each item
 * carries a selected flag kept on the client, which starts false when an item is built unless the
 * reply sends it.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * Recharge configuration (api/recharge/getConfig/).
 */
public class ChangeMoneyNewBean {

    /**
     * Null when the reply has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Balances as text, shown as sent.
         */
        private String diamond;
        private String cash;
        private String prompt;
        private String promptBlue;
        private String promptBlueUrl;
        /**
         * Null or empty when the server offers no amounts.
         */
        private List<RechargeBean> recharge;
        /**
         * The pay types offered; null when absent.
         */
        private List<TypeBean> type;

        public String getDiamond() {
            return diamond;
        }

        public void setDiamond(String diamond) {
            this.diamond = diamond;
        }

        public String getCash() {
            return cash;
        }

        public void setCash(String cash) {
            this.cash = cash;
        }

        public String getPrompt() {
            return prompt;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public String getPromptBlue() {
            return promptBlue;
        }

        public void setPromptBlue(String promptBlue) {
            this.promptBlue = promptBlue;
        }

        public String getPromptBlueUrl() {
            return promptBlueUrl;
        }

        public void setPromptBlueUrl(String promptBlueUrl) {
            this.promptBlueUrl = promptBlueUrl;
        }

        public List<RechargeBean> getRecharge() {
            return recharge;
        }

        public void setRecharge(List<RechargeBean> recharge) {
            this.recharge = recharge;
        }

        public List<TypeBean> getType() {
            return type;
        }

        public void setType(List<TypeBean> type) {
            this.type = type;
        }

        /**
         * One recharge amount: title is the diamonds, detail the price in yuan. selected is kept
         * locally for the grid.
         */
        public static class RechargeBean {

            /**
             * An int, so a missing id reads as 0.
             */
            private int rechargeId;
            private String title;
            private String detail;
            /**
             * Starts false for each new item, so after a reload no amount is marked until one is
             * set.
             */
            private boolean selected;

            public int getRechargeId() {
                return rechargeId;
            }

            public void setRechargeId(int rechargeId) {
                this.rechargeId = rechargeId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDetail() {
                return detail;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }

        /**
         * One pay type: typeId 1 WeChat, 2 Alipay, 4 balance. selected is kept locally.
         */
        public static class TypeBean {

            /**
             * Compared as an int; a missing id reads as 0, which matches none of 1, 2 or 4.
             */
            private int typeId;
            /**
             * The text shown for the pay type.
             */
            private String desc;
            /**
             * Same rule as for amounts: false on each new item until it is set.
             */
            private boolean selected;

            public int getTypeId() {
                return typeId;
            }

            public void setTypeId(int typeId) {
                this.typeId = typeId;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
