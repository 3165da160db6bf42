/*
 * Wraps the Alipay payment result so the paid order number is read through one nested object.
 */
package com.telnono.quanmin.app.server.bean;

/**
 * Result body the Alipay SDK returns after a payment; only the order number is read.
 */
public class ALiPayBodyBean {

    /**
     * Stays null when the result lacks this object, so check it before reading out_trade_no.
     */
    private AlipayTradeAppPayResponseBean alipay_trade_app_pay_response;

    public AlipayTradeAppPayResponseBean getAlipay_trade_app_pay_response() {
        return alipay_trade_app_pay_response;
    }

    public void setAlipay_trade_app_pay_response(AlipayTradeAppPayResponseBean alipay_trade_app_pay_response) {
        this.alipay_trade_app_pay_response = alipay_trade_app_pay_response;
    }

    public static class AlipayTradeAppPayResponseBean {

        /**
         * The merchant order number of the paid order.
         */
        private String out_trade_no;

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }
    }
}
