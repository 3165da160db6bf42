/*
 * Holds the reply detail page: a DataBean with the article's title, author, type and add time, one
 * MyBean for the user's own comment and a list of OthersBean replies. MyBean and OthersBean share
 * alias, portrait, content, a string comment time and two like counters, while OthersBean adds id,
 * uid and its own comment count. The two are separate types, so shared display code must handle
 * each one separately.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * One comment (my) with its replies (others) and the article it belongs to.
 */
public class ReplyDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * addtime is an int while commentTime below is a string, so the two times need different
         * parsing before they can be compared.
         */
        private int addtime;
        private String author;
        /**
         * A bare int with no meaning fixed here; it reads 0 when never set.
         */
        private int i_type;
        /**
         * Null until set, so the detail view must check it before reading the comment.
         */
        private MyBean my;
        /**
         * The stored list itself, so changing an OthersBean taken from it changes what this bean
         * holds.
         */
        private List<OthersBean> others;
        private String title;

        public int getAddtime() {
            return addtime;
        }

        public void setAddtime(int addtime) {
            this.addtime = addtime;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public int getI_type() {
            return i_type;
        }

        public void setI_type(int i_type) {
            this.i_type = i_type;
        }

        public MyBean getMy() {
            return my;
        }

        public void setMy(MyBean my) {
            this.my = my;
        }

        public List<OthersBean> getOthers() {
            return others;
        }

        public void setOthers(List<OthersBean> others) {
            this.others = others;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public static class MyBean {

            private String alias;
            /**
             * Text with no format fixed here, so sorting by it sorts strings, and "9" then comes
             * after "10".
             */
            private String commentTime;
            private String content;
            private String headPortrait;
            /**
             * isThumbsUp and thumbsUp are separate ints: setting one leaves the other unchanged.
             */
            private int isThumbsUp;
            private int thumbsUp;

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public String getCommentTime() {
                return commentTime;
            }

            public void setCommentTime(String commentTime) {
                this.commentTime = commentTime;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getHeadPortrait() {
                return headPortrait;
            }

            public void setHeadPortrait(String headPortrait) {
                this.headPortrait = headPortrait;
            }

            public int getIsThumbsUp() {
                return isThumbsUp;
            }

            public void setIsThumbsUp(int isThumbsUp) {
                this.isThumbsUp = isThumbsUp;
            }

            public int getThumbsUp() {
                return thumbsUp;
            }

            public void setThumbsUp(int thumbsUp) {
                this.thumbsUp = thumbsUp;
            }
        }

        /**
         * isThumbsUp and thumbsUp are changed locally when the user likes a reply.
         */
        public static class OthersBean {

            private String alias;
            /**
             * commentNum exists only on OthersBean; MyBean has no such count.
             */
            private int commentNum;
            private String commentTime;
            private String content;
            private String headPortrait;
            private String id;
            private int isThumbsUp;
            /**
             * setThumbsUp changes only this count, so a local like that raises it from 4 to 5 must
             * also call setIsThumbsUp; this class links nothing.
             */
            private int thumbsUp;
            /**
             * uid is present only on OthersBean.
             */
            private String uid;

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public int getCommentNum() {
                return commentNum;
            }

            public void setCommentNum(int commentNum) {
                this.commentNum = commentNum;
            }

            public String getCommentTime() {
                return commentTime;
            }

            public void setCommentTime(String commentTime) {
                this.commentTime = commentTime;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getHeadPortrait() {
                return headPortrait;
            }

            public void setHeadPortrait(String headPortrait) {
                this.headPortrait = headPortrait;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getIsThumbsUp() {
                return isThumbsUp;
            }

            public void setIsThumbsUp(int isThumbsUp) {
                this.isThumbsUp = isThumbsUp;
            }

            public int getThumbsUp() {
                return thumbsUp;
            }

            public void setThumbsUp(int thumbsUp) {
                this.thumbsUp = thumbsUp;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }
        }
    }
}
