/*
 * Mirrors the task-page user reply: data holds the invitation code, two totals and a list of
 * messages, all as text. Gson reads these keys by field name, so renaming a field leaves it null
 * after parsing.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * Invitation code, apprentice and disciple totals and the scrolling messages of the task page;
 * parsed with Gson.
 */
public class TaskUserInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Totals come as Strings; parse them before any arithmetic and expect null when the key is
         * missing.
         */
        private String apprenticeTotle;
        private String discipleTotle;
        private String inviCode;
        /**
         * The same shape as TaskBean's message list, a plain list of Strings.
         */
        private List<String> message;

        public String getApprenticeTotle() {
            return apprenticeTotle;
        }

        public void setApprenticeTotle(String apprenticeTotle) {
            this.apprenticeTotle = apprenticeTotle;
        }

        public String getDiscipleTotle() {
            return discipleTotle;
        }

        public void setDiscipleTotle(String discipleTotle) {
            this.discipleTotle = discipleTotle;
        }

        public String getInviCode() {
            return inviCode;
        }

        public void setInviCode(String inviCode) {
            this.inviCode = inviCode;
        }

        public List<String> getMessage() {
            return message;
        }

        public void setMessage(List<String> message) {
            this.message = message;
        }
    }
}
