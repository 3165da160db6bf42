/*
 * Holds the parsed reply of a suggestion lookup as a list of entries, each carrying one tagname
 * string; data stays null when the reply has no data key.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * Search suggestions for the text typed so far.
 */
public class SearchTextBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String tagname;

        public String getTagname() {
            return tagname;
        }

        public void setTagname(String tagname) {
            this.tagname = tagname;
        }
    }
}
