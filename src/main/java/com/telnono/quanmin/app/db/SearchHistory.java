package com.telnono.quanmin.app.db;

/**
 * A search text typed by the user. The id is assigned by SQLite on insert.
 * Table and columns are defined in SearchHistoryDao.
 */
public class SearchHistory {

    private Long hisId;
    private String hisContent;

    public SearchHistory() {
    }

    public SearchHistory(Long hisId, String hisContent) {
        this.hisId = hisId;
        this.hisContent = hisContent;
    }

    public Long getHisId() {
        return hisId;
    }

    public void setHisId(Long hisId) {
        this.hisId = hisId;
    }

    public String getHisContent() {
        return hisContent;
    }

    public void setHisContent(String hisContent) {
        this.hisContent = hisContent;
    }
}
