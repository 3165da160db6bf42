/*
 * Mirrors the sign-in reply: data holds several texts, the sign state as an int, the day entries
 * and the banner entries. Banner entries are also built by hand, so one list can mix parsed
 * picture entries with ad entries. Parsed entries only ever carry pictureUrl, because ad is
 * transient; an entry holds an ad only when built with that constructor.
 */
package com.telnono.quanmin.app.server.bean;

import com.qq.e.ads.nativ.NativeADDataRef;
import java.util.List;

/**
 * The sign-in page: sign state, the days of the week with their coins, and the banner pictures;
 * parsed with Gson.
 */
public class SignInBean {

    /**
     * null when the reply has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String accumulative;
        /**
         * The getter returns this very list, so entries added to it, such as ad entries, show up
         * in the bean.
         */
        private List<AdvertisementBean> advertisement;
        private List<ListBean> list;
        private String signCoinNext;
        /**
         * The only numeric field here, so a missing key reads as 0 rather than null.
         */
        private int signState;
        private String smallIcons;
        private String title;

        public String getAccumulative() {
            return accumulative;
        }

        public void setAccumulative(String accumulative) {
            this.accumulative = accumulative;
        }

        public List<AdvertisementBean> getAdvertisement() {
            return advertisement;
        }

        public void setAdvertisement(List<AdvertisementBean> advertisement) {
            this.advertisement = advertisement;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public String getSignCoinNext() {
            return signCoinNext;
        }

        public void setSignCoinNext(String signCoinNext) {
            this.signCoinNext = signCoinNext;
        }

        public int getSignState() {
            return signState;
        }

        public void setSignState(int signState) {
            this.signState = signState;
        }

        public String getSmallIcons() {
            return smallIcons;
        }

        public void setSmallIcons(String smallIcons) {
            this.smallIcons = smallIcons;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * A banner page: either a server picture or a native ad, which is never part of the JSON.
         */
        public static class AdvertisementBean {

            private String pictureUrl;
            /**
             * transient keeps the ad out of Gson's reading and writing, so a non-null getAd marks
             * an entry that was built from an ad.
             */
            private transient NativeADDataRef ad;

            /**
             * Left empty so a parser can create entries and then fill pictureUrl.
             */
            public AdvertisementBean() {
            }

            /**
             * A banner page showing one of the server's pictures.
             */
            public AdvertisementBean(String pictureUrl) {
                // Leaves ad null.
                this.pictureUrl = pictureUrl;
            }

            /**
             * A banner page showing a native ad.
             */
            public AdvertisementBean(NativeADDataRef ad) {
                // Leaves pictureUrl null; there is no setter for ad, so the ad is fixed when the
                // entry is made.
                this.ad = ad;
            }

            public String getPictureUrl() {
                return pictureUrl;
            }

            public void setPictureUrl(String pictureUrl) {
                this.pictureUrl = pictureUrl;
            }

            public NativeADDataRef getAd() {
                return ad;
            }
        }

        /**
         * One day; dayState "2" marks a day already signed.
         */
        public static class ListBean {

            /**
             * dayCoin stays text; parse it before adding coins.
             */
            private String dayCoin;
            private String dayExplain;
            /**
             * Compared as text, so write "2".equals(dayState); == would compare references, and a
             * null state simply fails the check.
             */
            private String dayState;

            public String getDayCoin() {
                return dayCoin;
            }

            public void setDayCoin(String dayCoin) {
                this.dayCoin = dayCoin;
            }

            public String getDayExplain() {
                return dayExplain;
            }

            public void setDayExplain(String dayExplain) {
                this.dayExplain = dayExplain;
            }

            public String getDayState() {
                return dayState;
            }

            public void setDayState(String dayState) {
                this.dayState = dayState;
            }
        }
    }
}
