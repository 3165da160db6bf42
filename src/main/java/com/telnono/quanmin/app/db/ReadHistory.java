package com.telnono.quanmin.app.db;

/**
 * A read record (news id and read time). The table has no key.
 * Table and columns are defined in ReadHistoryDao.
 */
public class ReadHistory {

    private String newsId;
    private String time;

    public ReadHistory() {
    }

    public ReadHistory(String newsId, String time) {
        this.newsId = newsId;
        this.time = time;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
