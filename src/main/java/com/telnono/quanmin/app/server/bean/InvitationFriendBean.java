/*
 * Wraps the invitation reply in data, which holds the invitation link and the code as two strings.
 */
package com.telnono.quanmin.app.server.bean;

/**
 * Invitation link and code.
 */
public class InvitationFriendBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * domaiName is the invitation link.
     */
    public static class DataBean {

        private String domaiName;
        /**
         * Kept apart from the link, so a screen can show or copy the code on its own; it is null
         * until set.
         */
        private String inviCode;

        public String getDomaiName() {
            return domaiName;
        }

        public void setDomaiName(String domaiName) {
            this.domaiName = domaiName;
        }

        public String getInviCode() {
            return inviCode;
        }

        public void setInviCode(String inviCode) {
            this.inviCode = inviCode;
        }
    }
}
