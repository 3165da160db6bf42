/*
 * Holds the discover list as DataBean entries with string fields plus an int redDot. The Gson
 * annotation on importX maps the JSON key import, which cannot be a Java field name because import
 * is a reserved word. Every string field stays null when its key is absent.
 */
package com.telnono.quanmin.app.server.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Discover page list (old layout).
 */
public class FoundBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * importX is the key "import" ("1" red tip, "2" grey tip); info is the item's web page.
     */
    public static class DataBean {

        private String id;
        private String name;
        private String tip;
        private String info;
        private String picture;
        private String picture_state;
        /**
         * Without this mapping, Gson would look for a key named importX and leave the field null.
         */
        @SerializedName("import")
        private String importX;
        /**
         * An int without an annotation, so it reads 0 when absent rather than null; unlike the
         * string fields, a missing value cannot be told apart from a real zero.
         */
        private int redDot;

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

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getPicture_state() {
            return picture_state;
        }

        public void setPicture_state(String picture_state) {
            this.picture_state = picture_state;
        }

        public String getImportX() {
            return importX;
        }

        public void setImportX(String importX) {
            this.importX = importX;
        }

        /**
         * Returns the primitive value, so a caller gets 0 both for an absent key and for an
         * explicit zero.
         */
        public int getRedDot() {
            return redDot;
        }

        public void setRedDot(int redDot) {
            this.redDot = redDot;
        }
    }
}
