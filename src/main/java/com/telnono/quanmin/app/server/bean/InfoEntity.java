/*
 * Wraps the channel reply: data holds two lists, like and nolike, whose entries have the same five
 * string fields but are separate classes. Because LikeBean and NolikeBean share no type, moving a
 * channel from one list to the other means building a new object of the other class and copying
 * id, name, weight, url and script. Either list may be null.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * Channel list (channel/get/): like are the selected channels, nolike the others.
 */
public class InfoEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Either list is null when its key is absent; an empty list and a missing one are separate
         * cases to handle.
         */
        private List<LikeBean> like;
        private List<NolikeBean> nolike;

        public List<LikeBean> getLike() {
            return like;
        }

        public void setLike(List<LikeBean> like) {
            this.like = like;
        }

        public List<NolikeBean> getNolike() {
            return nolike;
        }

        public void setNolike(List<NolikeBean> nolike) {
            this.nolike = nolike;
        }

        public static class LikeBean {

            private String id;
            private String name;
            /**
             * Kept as a string, so ordering channels by weight needs numeric parsing; comparing
             * the text would put "10" before "9".
             */
            private String weight;
            private String url;
            private String script;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getWeight() {
                return weight;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getScript() {
                return script;
            }

            public void setScript(String script) {
                this.script = script;
            }
        }

        /**
         * Same fields as LikeBean; a field added to one class must be added to the other, or the
         * two lists stop carrying the same data.
         */
        public static class NolikeBean {

            private String id;
            private String name;
            private String weight;
            private String url;
            private String script;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getWeight() {
                return weight;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getScript() {
                return script;
            }

            public void setScript(String script) {
                this.script = script;
            }
        }
    }
}
