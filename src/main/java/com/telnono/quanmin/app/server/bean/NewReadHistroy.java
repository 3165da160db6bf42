package com.telnono.quanmin.app.server.bean;

/**
 * One read article as uploaded to Readhistory/post: the article id and the time it was read.
 * db.ReadHistory has the same two fields.
 */
public class NewReadHistroy {

    private String newsId;
    private String time;

    public NewReadHistroy(String newsId, String time) {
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
