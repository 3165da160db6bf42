/*
 * Holds a list of reply entries, each with the replier's alias and portrait, the ids of the
 * article, comment and notice, the text, an int status and a long time. The list getter returns
 * the stored list, so a caller that marks an entry changes the bean's data.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * Replies to the user's comments. A status of 0 marks an unread reply.
 */
public class ReplyCommentsBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String alias;
        private String articleId;
        private String commentId;
        private String content;
        private String headPortrait;
        /**
         * noticeId, commentId and articleId are separate strings, and nothing here checks that
         * they refer to the same thread.
         */
        private String noticeId;
        /**
         * An int that reads 0 when never set, the same value the class note gives for unread, so a
         * missing status counts as unread.
         */
        private int status;
        private long time;

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getArticleId() {
            return articleId;
        }

        public void setArticleId(String articleId) {
            this.articleId = articleId;
        }

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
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

        public String getNoticeId() {
            return noticeId;
        }

        public void setNoticeId(String noticeId) {
            this.noticeId = noticeId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
