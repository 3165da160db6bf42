/*
 * Plain holder for one followed-media row, with five string fields that AttentionDao binds and
 * reads by position.
 */
package com.telnono.quanmin.app.db;

/**
 * A followed media source, stored per user. Keyed by media id; time is when it was followed.
 * Table and columns are defined in AttentionDao.
 */
public class Attention {

    private String mediaId;
    private String userId;
    private String mediaHead;
    private String mediaName;
    private String time;

    /**
     * Leaves every field null until set; while mediaId is null, AttentionDao.hasKey reports that
     * the entity has no key.
     */
    public Attention() {
    }

    /**
     * Argument order is the column order 0 to 4 in which AttentionDao.readEntity passes cursor
     * values, so reordering the parameters would mix up the columns.
     */
    public Attention(String mediaId, String userId, String mediaHead, String mediaName, String time) {
        this.mediaId = mediaId;
        this.userId = userId;
        this.mediaHead = mediaHead;
        this.mediaName = mediaName;
        this.time = time;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMediaHead() {
        return mediaHead;
    }

    public void setMediaHead(String mediaHead) {
        this.mediaHead = mediaHead;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
