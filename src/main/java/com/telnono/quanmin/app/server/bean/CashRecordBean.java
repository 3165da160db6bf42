/*
 * Holds a failed withdrawal reply: an error object with a code and text, and a data object with
 * dialog texts.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * Failure reply of a withdrawal request.
 */
public class CashRecordBean {

    /**
     * msg is an object here, not plain text; its code tells which failure occurred.
     */
    private MsgBean msg;
    /**
     * Null when the reply carries no data object.
     */
    private DataBean data;

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class MsgBean {

        /**
         * A number, so compare it with 140013 as an int.
         */
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Sent with code 140013 (not enough direct disciples to withdraw): the dialog texts.
     */
    public static class DataBean {

        private String title;
        private String content;
        /**
         * Extra lines for the dialog; null when absent.
         */
        private List<String> mark;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<String> getMark() {
            return mark;
        }

        public void setMark(List<String> mark) {
            this.mark = mark;
        }
    }
}
