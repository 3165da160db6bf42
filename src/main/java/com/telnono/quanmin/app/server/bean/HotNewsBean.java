/*
 * Holds the hot search words as a list of DataBean entries, each carrying only its title. The list
 * is null until set and may be empty.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * Hot search words.
 */
public class HotNewsBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
