/*
 * Models a request envelope: an app token and a signature around a data object whose only content
 * is an ad slot carrying its id. The nested static classes give the serialized shape apptoken,
 * data.adslot.adslot_id, sign when fields are written under their own names.
 */
package com.talnobex.talnobex_allmobads_sdk.wm.bean;

public class HeadRequestBean {
    private String apptoken;
    private DataBean data;
    private String sign;

    public String getApptoken() {
        return apptoken;
    }

    public DataBean getData() {
        return data;
    }

    public String getSign() {
        return sign;
    }

    public void setApptoken(String apptoken) {
        this.apptoken = apptoken;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public static class DataBean {
        private AdslotBean adslot;

        public AdslotBean getAdslot() {
            return adslot;
        }

        public void setAdslot(AdslotBean adslot) {
            this.adslot = adslot;
        }

        /**
         * Innermost level of the nesting; adslot_id is its only field, so an unset id serializes
         * as null or is left out, depending on the serializer.
         */
        public static class AdslotBean {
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
