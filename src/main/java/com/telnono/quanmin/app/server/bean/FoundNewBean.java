/*
 * Holds the discover page as a list of lists: each inner list is one group of DataBean entries. A
 * reader walks the groups, then the entries inside each group. Either level may be null or empty.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * Discover page: groups of entries.
 */
public class FoundNewBean {

    /**
     * data.get(g).get(i) gives entry i of group g; both levels can be empty or null, so check them
     * before indexing.
     */
    private List<List<DataBean>> data;

    public List<List<DataBean>> getData() {
        return data;
    }

    public void setData(List<List<DataBean>> data) {
        this.data = data;
    }

    /**
     * ac_type "0" opens a screen chosen by id, otherwise ac_url opens in a web view.
     */
    public static class DataBean {

        private String id;
        private String title;
        private String title_img;
        private String tip;
        private String tip_img;
        private String tip_state;
        private String spot;
        /**
         * Compared as text; any value other than "0" takes the ac_url branch, so ac_url needs a
         * value whenever ac_type is not "0".
         */
        private String ac_type;
        private String ac_url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle_img() {
            return title_img;
        }

        public void setTitle_img(String title_img) {
            this.title_img = title_img;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getTip_img() {
            return tip_img;
        }

        public void setTip_img(String tip_img) {
            this.tip_img = tip_img;
        }

        public String getTip_state() {
            return tip_state;
        }

        public void setTip_state(String tip_state) {
            this.tip_state = tip_state;
        }

        public String getSpot() {
            return spot;
        }

        public void setSpot(String spot) {
            this.spot = spot;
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
    }
}
