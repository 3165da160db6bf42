/*
 * Wraps the share texts in data: a title, a description, an SMS text and a link, all strings.
 */
package com.telnono.quanmin.app.server.bean;

/**
 * Texts for sharing the invitation.
 */
public class InvitationFriendDataBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * describet is the share description; titleLetter is the SMS text put before the link
     * domaiName.
     */
    public static class DataBean {

        private String title;
        private String describet;
        /**
         * An SMS body is built by putting this text before domaiName, for example "Join me "
         * followed by the link. If either value is null, string concatenation inserts the word
         * null instead.
         */
        private String titleLetter;
        private String domaiName;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescribet() {
            return describet;
        }

        public void setDescribet(String describet) {
            this.describet = describet;
        }

        public String getTitleLetter() {
            return titleLetter;
        }

        public void setTitleLetter(String titleLetter) {
            this.titleLetter = titleLetter;
        }

        public String getDomaiName() {
            return domaiName;
        }

        public void setDomaiName(String domaiName) {
            this.domaiName = domaiName;
        }
    }
}
