/*
 * Wraps the popup reply in data, a DataBean holding the dialog picture, the large picture with its
 * own link, and the small floating icon. DataBean extends Basebean so the whole object can travel
 * in a Bundle. Its three-argument constructor fills only pop_id, ac_url and ac_type and leaves
 * every picture field null.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

/**
 * Popup (welfare dialog and floating icons) reply of Popup/search.
 */
public class HomeDialogBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Serializable (through Basebean): WelfareFragmentDialog gets it in its arguments Bundle.
     * ac_type "1" opens ac_url, otherwise pop_id picks the screen; small_img_type "0" shows an ad
     * instead of small_img_url.
     */
    public static class DataBean extends Basebean {

        private String pop_id;
        private String ac_type;
        private String ac_url;
        private String img_url;
        private String big_img_url;
        /**
         * A separate link from ac_url; setting one does not change the other.
         */
        private String big_ac_url;
        /**
         * Compared with "0"; any other value, including null, keeps small_img_url as the icon.
         */
        private String small_img_type;
        private String small_img_url;

        /**
         * Creates an empty instance that is then filled through the setters; it exists alongside
         * the three-argument constructor.
         */
        public DataBean() {
        }

        /**
         * The argument order puts ac_url before ac_type, unlike the field order. Both are strings,
         * so swapping them still compiles and silently stores each value in the wrong field.
         */
        public DataBean(String pop_id, String ac_url, String ac_type) {
            this.pop_id = pop_id;
            this.ac_url = ac_url;
            this.ac_type = ac_type;
        }

        public String getPop_id() {
            return pop_id;
        }

        public void setPop_id(String pop_id) {
            this.pop_id = pop_id;
        }

        public String getAc_type() {
            return ac_type;
        }

        public void setAc_type(String ac_type) {
            this.ac_type = ac_type;
        }

        public String getAc_url() {
            return ac_url;
        }

        public void setAc_url(String ac_url) {
            this.ac_url = ac_url;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getBig_img_url() {
            return big_img_url;
        }

        public void setBig_img_url(String big_img_url) {
            this.big_img_url = big_img_url;
        }

        public String getBig_ac_url() {
            return big_ac_url;
        }

        public void setBig_ac_url(String big_ac_url) {
            this.big_ac_url = big_ac_url;
        }

        public String getSmall_img_type() {
            return small_img_type;
        }

        public void setSmall_img_type(String small_img_type) {
            this.small_img_type = small_img_type;
        }

        public String getSmall_img_url() {
            return small_img_url;
        }

        public void setSmall_img_url(String small_img_url) {
            this.small_img_url = small_img_url;
        }
    }
}
