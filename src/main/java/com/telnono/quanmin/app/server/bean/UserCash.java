/*
 * Mirrors the withdrawal reply: data holds a tip text, the list of amount options and the bound
 * account nested as userAccount, then alipay. The options carry ints, so missing keys read as 0,
 * while the account holds Strings that stay null. Reaching the account means walking data,
 * userAccount and alipay, any of which can be null.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * Withdrawal amounts on offer and the bound Alipay account. selected is screen state only.
 */
public class UserCash {

    /**
     * null when the reply has no data object.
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
         * The getter returns this list itself, so toggling selected on its entries changes the
         * parsed bean.
         */
        private List<ConfigListBean> configList;
        private String tips;
        private UserAccountBean userAccount;

        public List<ConfigListBean> getConfigList() {
            return configList;
        }

        public void setConfigList(List<ConfigListBean> configList) {
            this.configList = configList;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public UserAccountBean getUserAccount() {
            return userAccount;
        }

        public void setUserAccount(UserAccountBean userAccount) {
            this.userAccount = userAccount;
        }

        public static class ConfigListBean {

            private int cashId;
            /**
             * An int flag rather than a boolean; a missing key gives 0.
             */
            private int isAvailable;
            /**
             * money and price are separate int values from the reply; a missing key gives 0 for
             * each.
             */
            private int money;
            private int price;
            /**
             * Not transient, so a selected key in the JSON would still set it; otherwise every
             * option starts false.
             */
            private boolean selected;

            public int getCashId() {
                return cashId;
            }

            public void setCashId(int cashId) {
                this.cashId = cashId;
            }

            public int getIsAvailable() {
                return isAvailable;
            }

            public void setIsAvailable(int isAvailable) {
                this.isAvailable = isAvailable;
            }

            public int getMoney() {
                return money;
            }

            public void setMoney(int money) {
                this.money = money;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public boolean isSelected() {
                return selected;
            }

            /**
             * Setting one option does not clear the others; keeping a single choice is up to the
             * caller.
             */
            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }

        public static class UserAccountBean {

            /**
             * null when the reply has no alipay object, so check it before reading account or
             * realName.
             */
            private AlipayBean alipay;

            public AlipayBean getAlipay() {
                return alipay;
            }

            public void setAlipay(AlipayBean alipay) {
                this.alipay = alipay;
            }

            public static class AlipayBean {

                private String account;
                /**
                 * account and realName are kept exactly as received; nothing here trims or formats
                 * them.
                 */
                private String realName;

                public String getAccount() {
                    return account;
                }

                public void setAccount(String account) {
                    this.account = account;
                }

                public String getRealName() {
                    return realName;
                }

                public void setRealName(String realName) {
                    this.realName = realName;
                }
            }
        }
    }
}
