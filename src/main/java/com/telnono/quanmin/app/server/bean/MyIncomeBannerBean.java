/*
 * Wraps data, which holds the banner list, where each ActivityBean carries only a picture src, and
 * cash, the text shown on the share button.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * The income page's banner pictures and the coin reward shown on its share button.
 */
public class MyIncomeBannerBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * May be null or empty; a banner with no pictures must handle both cases.
         */
        private List<ActivityBean> activity;
        private String cash;

        public List<ActivityBean> getActivity() {
            return activity;
        }

        public void setActivity(List<ActivityBean> activity) {
            this.activity = activity;
        }

        public String getCash() {
            return cash;
        }

        public void setCash(String cash) {
            this.cash = cash;
        }

        public static class ActivityBean {

            private String src;

            public String getSrc() {
                return src;
            }

            public void setSrc(String src) {
                this.src = src;
            }
        }
    }
}
