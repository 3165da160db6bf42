package com.telnono.quanmin.app.others.rxbus;

/**
 * A tap on the current home tab: refresh the list of this channel on the "article" or "video"
 * tab.
 */
public class TabRefreshEvent {

    private final String channelCode;
    private final String isHomeTab;

    public TabRefreshEvent(String channelCode, String isHomeTab) {
        this.channelCode = channelCode;
        this.isHomeTab = isHomeTab;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getIsHomeTab() {
        return isHomeTab;
    }
}
