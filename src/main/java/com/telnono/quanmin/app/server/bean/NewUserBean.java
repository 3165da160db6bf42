/*
 * Models the user center reply as one DataBean made of account balances, profile info, a label,
 * banner items and menu groups. Menu items are SubClassListBean objects; besides the parsed ones,
 * the seven-argument constructor builds a local item that carries a NativeADDataRef. That ad field
 * is transient and also marked for fastjson to skip in both directions, so it never comes from
 * JSON or goes into it. It has a getter but no setter, so the constructor is the only way to set
 * it.
 */
package com.telnono.quanmin.app.server.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.qq.e.ads.nativ.NativeADDataRef;
import java.util.List;

/**
 * The user center page (api/personal/my): profile, balances, the user's label, banner pictures and
 * the groups of menu entries.
 */
public class NewUserBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Each part is null until set, and a reply that lacks a key leaves that part null.
         */
        private AccountBean account;
        private InfoBean info;
        private LabelBean label;
        private List<SowingMapBean> sowingMap;
        /**
         * A list of lists: the outer list holds the groups and each inner list holds the items of
         * one group, so item 2 of group 1 is subClassList.get(1).get(2); either level can be null.
         */
        private List<List<SubClassListBean>> subClassList;

        public AccountBean getAccount() {
            return account;
        }

        public void setAccount(AccountBean account) {
            this.account = account;
        }

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public LabelBean getLabel() {
            return label;
        }

        public void setLabel(LabelBean label) {
            this.label = label;
        }

        public List<SowingMapBean> getSowingMap() {
            return sowingMap;
        }

        public void setSowingMap(List<SowingMapBean> sowingMap) {
            this.sowingMap = sowingMap;
        }

        public List<List<SubClassListBean>> getSubClassList() {
            return subClassList;
        }

        public void setSubClassList(List<List<SubClassListBean>> subClassList) {
            this.subClassList = subClassList;
        }

        public static class AccountBean {

            /**
             * Balances are strings, so a caller adding cash and coin must parse each first; a
             * blank or non-numeric string makes such a parse throw.
             */
            private String cash;
            private String coin;
            private String diamond;

            public String getCash() {
                return cash;
            }

            public void setCash(String cash) {
                this.cash = cash;
            }

            public String getCoin() {
                return coin;
            }

            public void setCoin(String coin) {
                this.coin = coin;
            }

            public String getDiamond() {
                return diamond;
            }

            public void setDiamond(String diamond) {
                this.diamond = diamond;
            }
        }

        public static class InfoBean {

            private String alias;
            private String headPortrait;
            private String mobile;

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

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }
        }

        public static class LabelBean {

            private String desc;
            /**
             * Colours are ints here, but descColor in SubClassListBean is a string, so the two
             * need different handling before use.
             */
            private int descColor;
            private String name;
            private int nameColor;

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public int getDescColor() {
                return descColor;
            }

            public void setDescColor(int descColor) {
                this.descColor = descColor;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getNameColor() {
                return nameColor;
            }

            public void setNameColor(int nameColor) {
                this.nameColor = nameColor;
            }
        }

        public static class SowingMapBean {

            private String imgUrl;
            private String jumpUrl;

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }

            public void setJumpUrl(String jumpUrl) {
                this.jumpUrl = jumpUrl;
            }
        }

        /**
         * A menu entry. An entry made locally for a native ad carries that ad, which stays out of
         * JSON.
         */
        public static class SubClassListBean {

            private String desc;
            private String descColor;
            /**
             * An int code kept beside the iconUrl string; the constructor fills both for local
             * entries, while parsed entries get whatever the data holds.
             */
            private int icon;
            private String iconUrl;
            private String name;
            private int type;
            /**
             * transient keeps Java serialization and Gson's default handling away from this field,
             * and the JSONField flags do the same for fastjson, so an entry parsed from JSON
             * always has it null.
             */
            @JSONField(serialize = false, deserialize = false)
            private transient NativeADDataRef nativeADDataRef;

            /**
             * A JSON parser needs a no-argument constructor to build entries; this one leaves
             * every field at its default, with the ad reference null.
             */
            public SubClassListBean() {
            }

            /**
             * Builds a local entry; the fragment uses it for the ad entry (icon 99) that wraps a native ad.
             */
            public SubClassListBean(int icon, String name, String desc, String descColor, int type, String iconUrl,
                                    NativeADDataRef nativeADDataRef) {
                // The parameter order (icon, name, desc, descColor, type, iconUrl, ad) differs
                // from the field order, and it puts String parameters next to each other, so
                // swapped arguments compile without an error.
                this.icon = icon;
                this.name = name;
                this.desc = desc;
                this.descColor = descColor;
                this.type = type;
                this.iconUrl = iconUrl;
                this.nativeADDataRef = nativeADDataRef;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getDescColor() {
                return descColor;
            }

            public void setDescColor(String descColor) {
                this.descColor = descColor;
            }

            public int getIcon() {
                return icon;
            }

            public void setIcon(int icon) {
                this.icon = icon;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            /**
             * Null for every parsed entry; it is non-null only when the seven-argument constructor
             * received a non-null ad, so callers test it before use.
             */
            public NativeADDataRef getNativeADDataRef() {
                return nativeADDataRef;
            }
        }
    }
}
