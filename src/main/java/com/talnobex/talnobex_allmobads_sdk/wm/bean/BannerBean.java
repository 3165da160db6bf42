/*
 * Holds the ad response that WmNative receives from its POST request: a top-level status and
 * request id, plus one nested ad creative in WxadBean. WmNative accepts a response only when
 * error_code is 0 and wxad is non-null. It then copies the click, notice, landing-page and
 * tracking values into its own fields and wraps the rest behind NativeWmSelfResponse getters. Gson
 * by default matches JSON keys to field names, so renaming a field changes which key fills it.
 */
package com.talnobex.talnobex_allmobads_sdk.wm.bean;

import java.util.List;

public class BannerBean {
    /**
     * Only 0 counts as success in WmNative. An int left unset stays 0, so a response that omits
     * this key but carries a wxad object is treated as a loaded ad.
     */
    private int error_code;
    private String request_id;
    /**
     * Null means no ad was returned; WmNative then fails the load with its "数据异常" reason even when
     * error_code is 0.
     */
    private WxadBean wxad;

    public int getError_code() {
        return error_code;
    }

    public String getRequest_id() {
        return request_id;
    }

    public WxadBean getWxad() {
        return wxad;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public void setWxad(WxadBean wxad) {
        this.wxad = wxad;
    }

    /**
     * Fields stay at their defaults (null or 0) when the matching key is absent, and WmNative
     * passes those defaults on unchanged, apart from image_src.
     */
    public static class WxadBean {
        private String ad_title;
        private int app_size;
        private String brand_name;
        private int creative_type;
        private String description;
        /**
         * Held as one String, not a list, and handed as a single argument to Constant.clickEvent
         * together with downloaded_track_urls.
         */
        private String download_track_urls;
        private String downloaded_track_urls;
        private String icon_src;
        private String image_src;
        private String installed_track_urls;
        /**
         * WmNative copies this into its own field and passes it to Constant.clickEvent when the ad
         * is clicked.
         */
        private int interaction_type;
        private String landing_page_url;
        /**
         * Exposed to the host as getMaterialHeight; 0 when the response leaves it out.
         */
        private int material_height;
        private int material_width;
        /**
         * On every onClick, WmNative sends one GET per entry and ignores the results. A null or
         * empty list sends none.
         */
        private List<String> click_url;
        /**
         * WmNative sends one GET per entry on each onExposured call whose view is not covered. A
         * null or empty list sends none.
         */
        private List<String> win_notice_url;

        public String getAd_title() {
            return ad_title;
        }

        public int getApp_size() {
            return app_size;
        }

        public String getBrand_name() {
            return brand_name;
        }

        /**
         * Returns the stored list itself rather than a copy, and WmNative's clickUrls holds the
         * same reference, so changes made by a caller affect the click reports.
         */
        public List<String> getClick_url() {
            return click_url;

        }

        public int getCreative_type() {
            return creative_type;
        }

        public String getDescription() {
            return description;
        }

        public String getDownload_track_urls() {
            return download_track_urls;
        }

        public String getDownloaded_track_urls() {
            return downloaded_track_urls;
        }

        public String getIcon_src() {
            return icon_src;
        }

        /**
         * May be null; the wrapper in WmNative replaces null with a single space before the host
         * sees it.
         */
        public String getImage_src() {
            return image_src;
        }

        public String getInstalled_track_urls() {
            return installed_track_urls;
        }

        public int getInteraction_type() {
            return interaction_type;
        }

        public String getLanding_page_url() {
            return landing_page_url;
        }

        public int getMaterial_height() {
            return material_height;
        }

        public int getMaterial_width() {
            return material_width;
        }

        /**
         * Returns the same list object that WmNative stores in its win_notice_url field, so edits
         * made through either reference are seen by both.
         */
        public List<String> getWin_notice_url() {
            return win_notice_url;
        }

        public void setAd_title(String ad_title) {
            this.ad_title = ad_title;
        }

        public void setApp_size(int app_size) {
            this.app_size = app_size;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        public void setClick_url(List<String> click_url) {
            this.click_url = click_url;
        }

        public void setCreative_type(int creative_type) {
            this.creative_type = creative_type;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDownload_track_urls(String download_track_urls) {
            this.download_track_urls = download_track_urls;
        }

        public void setDownloaded_track_urls(String downloaded_track_urls) {
            this.downloaded_track_urls = downloaded_track_urls;
        }

        public void setIcon_src(String icon_src) {
            this.icon_src = icon_src;
        }

        public void setImage_src(String image_src) {
            this.image_src = image_src;
        }

        public void setInstalled_track_urls(String installed_track_urls) {
            this.installed_track_urls = installed_track_urls;
        }

        public void setInteraction_type(int interaction_type) {
            this.interaction_type = interaction_type;
        }

        public void setLanding_page_url(String landing_page_url) {
            this.landing_page_url = landing_page_url;
        }

        public void setMaterial_height(int material_height) {
            this.material_height = material_height;
        }

        public void setMaterial_width(int material_width) {
            this.material_width = material_width;
        }

        public void setWin_notice_url(List<String> win_notice_url) {
            this.win_notice_url = win_notice_url;
        }
    }
}
