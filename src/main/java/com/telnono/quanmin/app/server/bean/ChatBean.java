/*
 * Holds a list of chat messages, each with its sender uid, text content and time, all kept as
 * Strings.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * Chat message list.
 */
public class ChatBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * uid is the sender; time is a Unix timestamp.
     */
    public static class DataBean {

        private String uid;
        private String content;
        /**
         * As a String, time sorts by text, so "999" comes after "1000"; parse it with
         * Long.parseLong before ordering messages.
         */
        private String time;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
