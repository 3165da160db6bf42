/*
 * Pairs a title with an isnoSelect flag; unlike most of the beans here, it does not extend
 * Basebean.
 */
package com.telnono.quanmin.app.server.bean;

public class UserBobbyBean {
    private String title;
    private boolean isnoSelect;

    public UserBobbyBean(String title, boolean isnoSelect) {
        this.title = title;
        this.isnoSelect = isnoSelect;
    }

    public UserBobbyBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The getter is named isIsnoSelect because the boolean field itself starts with "is". The
     * no-argument constructor leaves this flag false and title null.
     */
    public boolean isIsnoSelect() {
        return isnoSelect;
    }

    public void setIsnoSelect(boolean isnoSelect) {
        this.isnoSelect = isnoSelect;
    }

    @Override
    public String toString() {
        return "UserBobbyBean{" +
                "title='" + title + '\'' +
                ", isnoSelect=" + isnoSelect +
                '}';
    }
}
