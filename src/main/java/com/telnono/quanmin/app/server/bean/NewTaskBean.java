/*
 * Models the task list as groups, each a DataBean with a title and a list of ListaBean entries,
 * and each entry a set of string fields for its text, action and display flags. Every flag is a
 * string, so checks compare text and not numbers. The list getters hand back the held references,
 * so a caller that changes an entry, for example its description_state, changes the data this bean
 * holds.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * Task groups (titlea) with their entries (lista); parsed with Gson, so the fields are the keys.
 * description_state "1" marks an expanded entry and is changed locally.
 */
public class NewTaskBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The entries of this group; null if never set. It is the same list object that was
         * stored, so views built on it see later edits.
         */
        private List<ListaBean> lista;
        private String titlea;

        public List<ListaBean> getLista() {
            return lista;
        }

        public void setLista(List<ListaBean> lista) {
            this.lista = lista;
        }

        public String getTitlea() {
            return titlea;
        }

        public void setTitlea(String titlea) {
            this.titlea = titlea;
        }

        public static class ListaBean {

            /**
             * Renaming any field here, underscores included, leaves it null after parsing unless
             * the data's key changes too.
             */
            private String ac_type;
            private String ac_url;
            private String description;
            /**
             * Text and not a boolean: only the exact string a caller compares against counts, so
             * null, "0" and " 1" all differ from "1".
             */
            private String description_state;
            private String id;
            private String jump_desc;
            private String label;
            private String picture_state;
            private String tip;
            /**
             * tip_state, picture_state and the other state strings have no default either, so each
             * reads null when absent.
             */
            private String tip_state;
            private String title;

            public String getAc_type() {
                return ac_type;
            }

            public void setAc_type(String ac_type) {
                this.ac_type = ac_type;
            }

            public String getAc_url() {
                return ac_url;
            }

            public void setAc_url(String ac_url) {
                this.ac_url = ac_url;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getDescription_state() {
                return description_state;
            }

            /**
             * Writes into the entry object held by the group's list, so a toggle here is seen by
             * every holder of that list without setting the list again.
             */
            public void setDescription_state(String description_state) {
                this.description_state = description_state;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getJump_desc() {
                return jump_desc;
            }

            public void setJump_desc(String jump_desc) {
                this.jump_desc = jump_desc;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getPicture_state() {
                return picture_state;
            }

            public void setPicture_state(String picture_state) {
                this.picture_state = picture_state;
            }

            public String getTip() {
                return tip;
            }

            public void setTip(String tip) {
                this.tip = tip;
            }

            public String getTip_state() {
                return tip_state;
            }

            public void setTip_state(String tip_state) {
                this.tip_state = tip_state;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
