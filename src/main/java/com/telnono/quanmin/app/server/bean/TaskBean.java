/*
 * Mirrors the old task reply: data carries activity pictures, two invitation texts, scrolling
 * messages and two task lists. Daily and novice tasks have the same shape but separate classes, so
 * a change to one key must be made in both. Each task's import key needs its own @SerializedName
 * mapping.
 */
package com.telnono.quanmin.app.server.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The old task page: novice and daily tasks, activity pictures and invitation texts; parsed with
 * Gson (importX is the key "import").
 */
public class TaskBean {

    /**
     * null when the reply has no data object; check it before reading any list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Each activity entry wraps just one src string.
         */
        private List<ActivityBean> activity;
        private String apprentice;
        private List<DailyBean> daily;
        /**
         * A plain list of Strings with no further structure, null when absent.
         */
        private List<String> message;
        private List<NoviceBean> novice;
        /**
         * smsInvitation, like apprentice, is one string passed through unchanged.
         */
        private String smsInvitation;

        public List<ActivityBean> getActivity() {
            return activity;
        }

        public void setActivity(List<ActivityBean> activity) {
            this.activity = activity;
        }

        public String getApprentice() {
            return apprentice;
        }

        public void setApprentice(String apprentice) {
            this.apprentice = apprentice;
        }

        public List<DailyBean> getDaily() {
            return daily;
        }

        public void setDaily(List<DailyBean> daily) {
            this.daily = daily;
        }

        public List<String> getMessage() {
            return message;
        }

        public void setMessage(List<String> message) {
            this.message = message;
        }

        public List<NoviceBean> getNovice() {
            return novice;
        }

        public void setNovice(List<NoviceBean> novice) {
            this.novice = novice;
        }

        public String getSmsInvitation() {
            return smsInvitation;
        }

        public void setSmsInvitation(String smsInvitation) {
            this.smsInvitation = smsInvitation;
        }

        public static class ActivityBean {

            private String src;

            public String getSrc() {
                return src;
            }

            public void setSrc(String src) {
                this.src = src;
            }
        }

        /**
         * A daily task; all five values are Strings, id included, so compare ids as text.
         */
        public static class DailyBean {

            private String id;
            /**
             * "import" is a reserved word in Java and cannot name a field, so this annotation
             * points Gson at the real key; without it the value would stay null.
             */
            @SerializedName("import")
            private String importX;
            private String info;
            private String name;
            private String tip;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            /**
             * Accessor names follow the field, so callers use getImportX and not a getter named
             * after the JSON key.
             */
            public String getImportX() {
                return importX;
            }

            public void setImportX(String importX) {
                this.importX = importX;
            }

            public String getInfo() {
                return info;
            }

            public void setInfo(String info) {
                this.info = info;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTip() {
                return tip;
            }

            public void setTip(String tip) {
                this.tip = tip;
            }
        }

        /**
         * Same fields and mapping as DailyBean, but the two are not related by type, so code
         * handling both must treat them separately.
         */
        public static class NoviceBean {

            private String id;
            /**
             * Needed here as well; the mapping on DailyBean does not carry over to this class.
             */
            @SerializedName("import")
            private String importX;
            private String info;
            private String name;
            private String tip;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getImportX() {
                return importX;
            }

            public void setImportX(String importX) {
                this.importX = importX;
            }

            public String getInfo() {
                return info;
            }

            public void setInfo(String info) {
                this.info = info;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTip() {
                return tip;
            }

            public void setTip(String tip) {
                this.tip = tip;
            }
        }
    }
}
