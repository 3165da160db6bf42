/*
 * Mirrors the official-message reply as a list of entries, each with a title, content, an int read
 * flag and a long time; a missing list stays null and missing numbers read as 0.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * Official messages; showStatus 1 or 2 picks the read marker.
 */
public class SystemInformationBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String content;
        /**
         * A missing key leaves 0, which is neither of the two marker values.
         */
        private int showStatus;
        /**
         * Held as a long, so values past the int range survive parsing.
         */
        private long time;
        private String title;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getShowStatus() {
            return showStatus;
        }

        public void setShowStatus(int showStatus) {
            this.showStatus = showStatus;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
