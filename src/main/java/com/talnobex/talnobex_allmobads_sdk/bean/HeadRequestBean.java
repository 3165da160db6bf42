/*
 * Request body for the ad-route lookup, with the nesting data.adslot.adslot_id plus top-level sign
 * and apptoken. WmBannerViewUtil gets it from Constant.getHeadBean and serializes it with Gson.
 * Gson uses the field names as JSON keys, so renaming any field changes the request that is sent.
 */
package com.talnobex.talnobex_allmobads_sdk.bean;

public class HeadRequestBean {

    private DataBean data;
    private String sign;
    private String apptoken;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getApptoken() {
        return apptoken;
    }

    public void setApptoken(String apptoken) {
        this.apptoken = apptoken;
    }

    public static class DataBean {

        private AdslotBean adslot;

        public AdslotBean getAdslot() {
            return adslot;
        }

        public void setAdslot(AdslotBean adslot) {
            this.adslot = adslot;
        }

        public static class AdslotBean {

            /**
             * The underscore is kept because Gson writes this field name unchanged as the JSON
             * key.
             */
            private String adslot_id;

            public String getAdslot_id() {
                return adslot_id;
            }

            public void setAdslot_id(String adslot_id) {
                this.adslot_id = adslot_id;
            }
        }
    }
}
