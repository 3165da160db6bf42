package com.telnono.quanmin.app.db;

/**
 * The news channel selection of one user, as JSON lists of selected and unselected channels.
 * Table and columns are defined in ChannelDao.
 */
public class Channel {

    private String userId;
    private String selectJson;
    private String unSelectJson;

    public Channel() {
    }

    public Channel(String userId, String selectJson, String unSelectJson) {
        this.userId = userId;
        this.selectJson = selectJson;
        this.unSelectJson = unSelectJson;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSelectJson() {
        return selectJson;
    }

    public void setSelectJson(String selectJson) {
        this.selectJson = selectJson;
    }

    public String getUnSelectJson() {
        return unSelectJson;
    }

    public void setUnSelectJson(String unSelectJson) {
        this.unSelectJson = unSelectJson;
    }
}
