/*
 * Wraps the invitation code page texts in data: the explain sentence and redWord.
 */
package com.telnono.quanmin.app.server.bean;

/**
 * Invitation code page texts.
 */
public class InvitationNumberBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * redWord is the part of explain shown in red.
     */
    public static class DataBean {

        private String explain;
        /**
         * To color it, find redWord inside explain with indexOf; a result of -1 means it is
         * absent, and no color span applies.
         */
        private String redWord;

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public String getRedWord() {
            return redWord;
        }

        public void setRedWord(String redWord) {
            this.redWord = redWord;
        }
    }
}
