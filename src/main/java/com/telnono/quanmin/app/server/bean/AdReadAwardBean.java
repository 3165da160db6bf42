package com.telnono.quanmin.app.server.bean;

/**
 * Ad shown by the ad reading award dialog: its title and the page it opens.
 */
public class AdReadAwardBean {

    private String ad_title;
    private String click_url;

    public String getAd_title() {
        return ad_title;
    }

    public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }
}
