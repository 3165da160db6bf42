/*
 * Holds a list of bill lines, each with a category, a colour code, a title, an amount text and a
 * time, all as strings.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * Bill list reply.
 */
public class BillBean {

    /**
     * Null when the reply has no data list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * category is "1" to "6" (picks the icon); color "1" shows the amount red, "2" black;
     * detail is the amount text.
     */
    public static class DataBean {

        /**
         * Strings, so compare with "1" and not the number 1.
         */
        private String category;
        private String color;
        private String title;
        /**
         * Shown as sent and not parsed as a number here.
         */
        private String detail;
        /**
         * Kept as text, as the server sends it.
         */
        private String time;

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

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

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
