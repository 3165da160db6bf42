/*
 * Holds a list of chat partners, each with alias, portrait, uid, an unread count and a ContentBean
 * for the last message with its long time. The list getter returns the stored list itself, so
 * sorting or removing through it changes the bean.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * Chat partners with their last message; parsed with Gson.
 */
public class PrivateLetterBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String alias;
        /**
         * Null when the partner entry has no last message, so callers check it before reading
         * content or time.
         */
        private ContentBean content;
        private String headPortrait;
        private String uid;
        /**
         * Reads 0 when never set, so a missing count shows as no unread messages.
         */
        private int unreadNum;

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public ContentBean getContent() {
            return content;
        }

        public void setContent(ContentBean content) {
            this.content = content;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public void setHeadPortrait(String headPortrait) {
            this.headPortrait = headPortrait;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getUnreadNum() {
            return unreadNum;
        }

        public void setUnreadNum(int unreadNum) {
            this.unreadNum = unreadNum;
        }

        public static class ContentBean {

            private String content;
            /**
             * A long with no unit fixed here; ordering partners by recency compares these values
             * directly.
             */
            private long time;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public long getTime() {
                return time;
            }

            public void setTime(long time) {
                this.time = time;
            }
        }
    }
}
