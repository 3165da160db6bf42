/*
 * Wraps the diamond exchange options in data.exchange, a list of ExchangeBean entries, each with a
 * title and a detail text. The selected flag lives in the same object, so the list both carries
 * the reply and holds the grid's choice.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * Diamond exchange options.
 */
public class ExChangeDiamondBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ExchangeBean> exchange;

        public List<ExchangeBean> getExchange() {
            return exchange;
        }

        public void setExchange(List<ExchangeBean> exchange) {
            this.exchange = exchange;
        }

        /**
         * One exchange amount; selected is kept locally for the grid.
         */
        public static class ExchangeBean {

            private String title;
            private String detail;
            /**
             * Starts false, as boolean fields default to false. setSelected touches only this
             * item, so a grid keeping a single choice must clear the previously selected entry
             * itself.
             */
            private boolean selected;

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
    }
}
