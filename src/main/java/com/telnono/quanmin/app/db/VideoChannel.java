package com.telnono.quanmin.app.db;

/**
 * The video channel selection of one user, as a JSON list.
 * Table and columns are defined in VideoChannelDao.
 */
public class VideoChannel {

    private String userId;
    private String selectJson;

    public VideoChannel() {
    }

    public VideoChannel(String userId, String selectJson) {
        this.userId = userId;
        this.selectJson = selectJson;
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
}
