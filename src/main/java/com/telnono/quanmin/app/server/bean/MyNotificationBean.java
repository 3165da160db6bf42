/*
 * Carries the message-center summary as one DataBeanXXX that holds four parts (chat, notice,
 * remind and system) and a total. Chat, remind and system each pair an unreadNum with a nested
 * entry of content and a long time, while notice keeps alias and commentTime directly on itself.
 * The three nested entry classes DataBeanX, DataBean and DataBeanXX have the same two fields but
 * are separate types, so one cannot be passed where another is expected. total is stored on its
 * own and is never computed from the four unreadNum values here.
 */
package com.telnono.quanmin.app.server.bean;

/**
 * Unread counts and the latest entry of each message kind; a total above 0 shows the red dot.
 */
public class MyNotificationBean {

    private DataBeanXXX data;

    public DataBeanXXX getData() {
        return data;
    }

    public void setData(DataBeanXXX data) {
        this.data = data;
    }

    public static class DataBeanXXX {

        /**
         * Each of the four parts is null until it is set, so a caller must check it before reading
         * its unreadNum.
         */
        private ChatBean chat;
        private NoticeBean notice;
        private RemindBean remind;
        private SystemBean system;
        /**
         * A plain stored int that is never summed here: if chat, notice, remind and system report
         * 1, 0, 2 and 0, total still reads whatever was set, such as 0, so a caller that needs the
         * sum must add the four unreadNum values itself.
         */
        private int total;

        public ChatBean getChat() {
            return chat;
        }

        public void setChat(ChatBean chat) {
            this.chat = chat;
        }

        public NoticeBean getNotice() {
            return notice;
        }

        public void setNotice(NoticeBean notice) {
            this.notice = notice;
        }

        public RemindBean getRemind() {
            return remind;
        }

        public void setRemind(RemindBean remind) {
            this.remind = remind;
        }

        public SystemBean getSystem() {
            return system;
        }

        public void setSystem(SystemBean system) {
            this.system = system;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public static class ChatBean {

            /**
             * The latest chat entry; it can be null even when unreadNum is above 0, because
             * nothing links the two fields.
             */
            private DataBeanX data;
            /**
             * Reads 0 when never set, so a missing count and a real zero look the same.
             */
            private int unreadNum;

            public DataBeanX getData() {
                return data;
            }

            public void setData(DataBeanX data) {
                this.data = data;
            }

            public int getUnreadNum() {
                return unreadNum;
            }

            public void setUnreadNum(int unreadNum) {
                this.unreadNum = unreadNum;
            }

            public static class DataBeanX {

                private String content;
                /**
                 * A long, unlike the String comment times in other beans; this class fixes no unit
                 * for it.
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

        public static class NoticeBean {

            private String alias;
            /**
             * Notice keeps its time at this level instead of in a nested entry, so code reading
             * notice uses getCommentTime and not getData().getTime().
             */
            private long commentTime;
            private int unreadNum;

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public long getCommentTime() {
                return commentTime;
            }

            public void setCommentTime(long commentTime) {
                this.commentTime = commentTime;
            }

            public int getUnreadNum() {
                return unreadNum;
            }

            public void setUnreadNum(int unreadNum) {
                this.unreadNum = unreadNum;
            }
        }

        public static class RemindBean {

            private DataBean data;
            private int unreadNum;

            public DataBean getData() {
                return data;
            }

            public void setData(DataBean data) {
                this.data = data;
            }

            public int getUnreadNum() {
                return unreadNum;
            }

            public void setUnreadNum(int unreadNum) {
                this.unreadNum = unreadNum;
            }

            /**
             * Same shape as DataBeanX and DataBeanXX but a distinct type, so shared display code
             * needs one method per type or a copy into a common form.
             */
            public static class DataBean {

                private String content;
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

        public static class SystemBean {

            private DataBeanXX data;
            private int unreadNum;

            public DataBeanXX getData() {
                return data;
            }

            public void setData(DataBeanXX data) {
                this.data = data;
            }

            public int getUnreadNum() {
                return unreadNum;
            }

            public void setUnreadNum(int unreadNum) {
                this.unreadNum = unreadNum;
            }

            public static class DataBeanXX {

                private String content;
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
}
