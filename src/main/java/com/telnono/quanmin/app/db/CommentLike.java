package com.telnono.quanmin.app.db;

/**
 * A comment liked on this device while logged out, keyed by comment id.
 * Table and columns are defined in CommentLikeDao.
 */
public class CommentLike {

    private String id;

    public CommentLike() {
    }

    public CommentLike(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
