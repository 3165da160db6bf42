/*
 * Maps the reply to a WeChat recharge request with fastjson: data holds the order id and a wechat
 * object of seven strings, which the caller reads through getData().getWechat() to fill a WeChat
 * pay request. The order id sits beside the pay parameters, not among them. Absent keys leave
 * fields null.
 */
package com.telnono.quanmin.app.server.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A WeChat recharge order: its id and the parameters the WeChat pay request needs.
 */
public class WXPayBean {

    /**
     * Null if the reply has no data object; check it before reading the order id or wechat.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String orderId;
        private WechatBean wechat;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public WechatBean getWechat() {
            return wechat;
        }

        public void setWechat(WechatBean wechat) {
            this.wechat = wechat;
        }

        /**
         * The pay request parameters; "package" is a Java keyword, so it is held as packageValue.
         */
        public static class WechatBean {

            private String appId;
            private String partnerId;
            private String prepayId;
            private String nonceStr;
            /**
             * A string, not a number, so it reaches the pay request character for character.
             */
            private String timeStamp;
            @JSONField(name = "package")
            private String packageValue;
            /**
             * The signature over the other pay parameters; each value must be passed on exactly as
             * received, or the signature no longer matches them.
             */
            private String sign;

            public String getAppId() {
                return appId;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public String getPartnerId() {
                return partnerId;
            }

            public void setPartnerId(String partnerId) {
                this.partnerId = partnerId;
            }

            public String getPrepayId() {
                return prepayId;
            }

            public void setPrepayId(String prepayId) {
                this.prepayId = prepayId;
            }

            public String getNonceStr() {
                return nonceStr;
            }

            public void setNonceStr(String nonceStr) {
                this.nonceStr = nonceStr;
            }

            public String getTimeStamp() {
                return timeStamp;
            }

            public void setTimeStamp(String timeStamp) {
                this.timeStamp = timeStamp;
            }

            public String getPackageValue() {
                return packageValue;
            }

            public void setPackageValue(String packageValue) {
                this.packageValue = packageValue;
            }

            public String getSign() {
                return sign;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }
        }
    }
}
