package com.telnono.quanmin.app.db;

import com.telnono.quanmin.app.server.bean.TitleBean;

/**
 * A collected article, keyed by news id. The article itself is kept as JSON in one column.
 * Table and columns are defined in CollectDao.
 */
public class Collect {

    private String articleId;
    private String userId;
    private String time;
    private TitleBean bean;

    public Collect() {
    }

    public Collect(String articleId, String userId, String time, TitleBean bean) {
        this.articleId = articleId;
        this.userId = userId;
        this.time = time;
        this.bean = bean;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public TitleBean getBean() {
        return bean;
    }

    public void setBean(TitleBean bean) {
        this.bean = bean;
    }
}
