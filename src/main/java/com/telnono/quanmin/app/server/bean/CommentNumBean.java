/*
 * Pairs an int commentNum with a string value.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

public class CommentNumBean extends Basebean {
    private  int commentNum;
    private  String value;

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * This is the only constructor, so Java supplies no no-argument one and every instance must be
     * created with both values.
     */
    public CommentNumBean(int commentNum, String value) {
        this.commentNum = commentNum;
        this.value = value;
    }
}
