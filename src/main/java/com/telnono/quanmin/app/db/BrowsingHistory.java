package com.telnono.quanmin.app.db;

/**
 * An article id the user has opened, so lists can mark it as read.
 * Table and columns are defined in BrowsingHistoryDao.
 */
public class BrowsingHistory {

    private String articleId;

    public BrowsingHistory() {
    }

    public BrowsingHistory(String articleId) {
        this.articleId = articleId;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }
}
