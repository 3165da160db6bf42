package com.telnono.quanmin.app.server.bean;

/**
 * A collected article picked for deletion: the server deletes by time, the local table by
 * the article's news_id.
 */
public class DelCollectHistory {

    private TitleBean bean;
    private String time;

    public DelCollectHistory(TitleBean bean, String time) {
        this.bean = bean;
        this.time = time;
    }

    public TitleBean getBean() {
        return bean;
    }

    public void setBean(TitleBean bean) {
        this.bean = bean;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
