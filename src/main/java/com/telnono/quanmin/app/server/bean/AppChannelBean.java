/*
 * Holds start-up switches under one data object: display flags as ints, a news style string, a
 * share type and form, and two nested objects for a video key and the login ways to show. Flags
 * missing from the reply keep the Java default of 0, and nested objects stay null.
 */
package com.telnono.quanmin.app.server.bean;

/**
 * Channel switches read at start-up; LoadingActivity copies them into SetData.
 */
public class AppChannelBean {

    /**
     * Null when the reply has no data object, so check it before reading any switch.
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
         * int fields cannot be null, so a missing isShow or isShowTask reads as 0.
         */
        private int isShow;
        private int isShowTask;
        private String newsStyle;
        /**
         * Null when the reply lacks these objects.
         */
        private BjTimeVideoBean bjTimeVideo;
        private ShowLoginTypeBean showLoginType;
        private int shareType;
        private int shareShowForm;
        /**
         * baiduContent also reads 0 when the reply does not send it.
         */
        private int baiduContent;

        public int getIsShow() {
            return isShow;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public int getIsShowTask() {
            return isShowTask;
        }

        public void setIsShowTask(int isShowTask) {
            this.isShowTask = isShowTask;
        }

        public String getNewsStyle() {
            return newsStyle;
        }

        public void setNewsStyle(String newsStyle) {
            this.newsStyle = newsStyle;
        }

        public BjTimeVideoBean getBjTimeVideo() {
            return bjTimeVideo;
        }

        public void setBjTimeVideo(BjTimeVideoBean bjTimeVideo) {
            this.bjTimeVideo = bjTimeVideo;
        }

        public ShowLoginTypeBean getShowLoginType() {
            return showLoginType;
        }

        public void setShowLoginType(ShowLoginTypeBean showLoginType) {
            this.showLoginType = showLoginType;
        }

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getShareShowForm() {
            return shareShowForm;
        }

        public void setShareShowForm(int shareShowForm) {
            this.shareShowForm = shareShowForm;
        }

        public int getBaiduContent() {
            return baiduContent;
        }

        public void setBaiduContent(int baiduContent) {
            this.baiduContent = baiduContent;
        }

        /**
         * A single-field wrapper, so the key is reached as getBjTimeVideo().getKey() after a null
         * check on the wrapper.
         */
        public static class BjTimeVideoBean {

            /**
             * The key held under bjTimeVideo; null when absent.
             */
            private String key;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }
        }

        /**
         * Login ways to show: 1 shows the way, 0 hides it.
         */
        public static class ShowLoginTypeBean {

            /**
             * A way missing from the reply reads as 0, so it is hidden.
             */
            private int phone;
            private int wechat;
            private int qq;

            public int getPhone() {
                return phone;
            }

            public void setPhone(int phone) {
                this.phone = phone;
            }

            public int getWechat() {
                return wechat;
            }

            public void setWechat(int wechat) {
                this.wechat = wechat;
            }

            public int getQq() {
                return qq;
            }

            public void setQq(int qq) {
                this.qq = qq;
            }
        }
    }
}
