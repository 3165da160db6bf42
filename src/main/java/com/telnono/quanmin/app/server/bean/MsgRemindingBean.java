/*
 * Holds the reminders as DataBean rows, each with a title, content, time, link text, status and
 * type.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * The reminder list. A status of 0 marks an unread row; type picks the screen a tap opens.
 */
public class MsgRemindingBean {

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
         * An int, so a missing key reads 0 and the row then counts as unread.
         */
        private int status;
        private long time;
        private String title;
        /**
         * Also an int; an absent key gives 0, which then selects whatever screen 0 maps to.
         */
        private int type;
        private String urlDes;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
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

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrlDes() {
            return urlDes;
        }

        public void setUrlDes(String urlDes) {
            this.urlDes = urlDes;
        }
    }
}
