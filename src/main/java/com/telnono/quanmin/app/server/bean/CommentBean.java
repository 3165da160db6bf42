/*
 * Wraps a comment response: data holds a commentNum count and a list of comment entries, each with
 * its author, text, time, like count, its own commentNum and the user's like flag. Entries from
 * the response and entries built locally share this one type. The full constructor fills every
 * field, while the no-argument constructor leaves strings null and ints 0.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * Comment list of an article or replies of a comment.
 */
public class CommentBean {

    /**
     * Stays null until setData is called; both the count and the comment list are held under it.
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
         * This count is an int kept apart from the list, so it need not equal commentList.size(),
         * and adding an entry to the list does not change it.
         */
        private int commentNum;
        private List<CommentListBean> commentList;

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public List<CommentListBean> getCommentList() {
            return commentList;
        }

        public void setCommentList(List<CommentListBean> commentList) {
            this.commentList = commentList;
        }

        /**
         * One comment. isThumbsUp is 1 when the user liked it; listOrDetail is only set locally.
         */
        public static class CommentListBean {

            private String id;
            private String uid;
            private String alias;
            private String headPortrait;
            private String content;
            /**
             * Kept as an unparsed String.
             */
            private String commentTime;
            /**
             * The like count and the isThumbsUp flag are separate fields, so a caller recording a
             * like updates both, for example moving the flag from 0 to 1 and the count from 5 to
             * 6.
             */
            private int thumbsUp;
            private int commentNum;
            private int isThumbsUp;
            private String listOrDetail;

            /**
             * Leaves every int at 0 and every String null, so an entry built this way reads as not
             * liked and has a null listOrDetail until it is set.
             */
            public CommentListBean() {
            }

            /**
             * Builds a comment the user just posted; listOrDetail ("commentList" or
             * "commentDetail") tells the RxBus subscribers which page it belongs to.
             */
            public CommentListBean(String listOrDetail, String id, String alias, String uid,
                                   String headPortrait, String content, String commentTime,
                                   int thumbsUp, int commentNum, int isThumbsUp) {
                // The parameters come in the order listOrDetail, id, alias, uid, which is not the
                // field order. Because alias and uid are both Strings, a call that swaps them
                // still compiles and stores the name in uid.
                this.listOrDetail = listOrDetail;
                this.id = id;
                this.alias = alias;
                this.uid = uid;
                this.headPortrait = headPortrait;
                this.content = content;
                this.commentTime = commentTime;
                this.thumbsUp = thumbsUp;
                this.commentNum = commentNum;
                this.isThumbsUp = isThumbsUp;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public String getHeadPortrait() {
                return headPortrait;
            }

            public void setHeadPortrait(String headPortrait) {
                this.headPortrait = headPortrait;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCommentTime() {
                return commentTime;
            }

            public void setCommentTime(String commentTime) {
                this.commentTime = commentTime;
            }

            public int getThumbsUp() {
                return thumbsUp;
            }

            public void setThumbsUp(int thumbsUp) {
                this.thumbsUp = thumbsUp;
            }

            public int getCommentNum() {
                return commentNum;
            }

            public void setCommentNum(int commentNum) {
                this.commentNum = commentNum;
            }

            public int getIsThumbsUp() {
                return isThumbsUp;
            }

            public void setIsThumbsUp(int isThumbsUp) {
                this.isThumbsUp = isThumbsUp;
            }

            public String getListOrDetail() {
                return listOrDetail;
            }

            public void setListOrDetail(String listOrDetail) {
                this.listOrDetail = listOrDetail;
            }
        }
    }
}
