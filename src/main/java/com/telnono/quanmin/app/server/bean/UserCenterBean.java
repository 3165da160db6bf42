/*
 * Maps a server reply nested as data, then DataBean with a sign text and a pcenter list of
 * PcenterBean entries, each holding display, name, tip and the import key. Fields are filled from
 * the JSON keys of the same name, and callers read them through the getters. A key absent from the
 * reply leaves its object field null and display at 0.
 */
package com.telnono.quanmin.app.server.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Sign-in text and the entries of the old user center; parsed with Gson (importX is the key
 * "import").
 */
public class UserCenterBean {

    /**
     * Null when the reply has no data object, so check getData() before reading sign or pcenter.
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
         * Entries keep the order of the JSON array; an absent key gives null, not an empty list.
         */
        private List<PcenterBean> pcenter;
        private String sign;

        public List<PcenterBean> getPcenter() {
            return pcenter;
        }

        public void setPcenter(List<PcenterBean> pcenter) {
            this.pcenter = pcenter;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public static class PcenterBean {

            private int display;
            @SerializedName("import")
            private String importX;
            private String name;
            private String tip;

            public int getDisplay() {
                return display;
            }

            public void setDisplay(int display) {
                this.display = display;
            }

            public String getImportX() {
                return importX;
            }

            public void setImportX(String importX) {
                this.importX = importX;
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
