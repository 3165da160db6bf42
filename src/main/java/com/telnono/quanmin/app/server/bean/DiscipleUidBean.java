/*
 * Pairs a flag with a uid. The constructor sets both, and the setters can later replace either
 * one, so a receiver should read both values from the same instance.
 */
package com.telnono.quanmin.app.server.bean;

/**
 * RxBus event: the disciple uid was woken up (flag "disciple").
 */
public class DiscipleUidBean {

    private String flag;
    private String uid;

    public DiscipleUidBean(String flag, String uid) {
        this.flag = flag;
        this.uid = uid;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
