/*
 * Holds three strings, keycode, plat and from, behind getters and setters; each starts null, and
 * each setter stores exactly the value it is given.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

public class BindDataBean extends Basebean {
    private String keycode;
    private String plat;
    private String from;

    public String getKeycode() {
        return keycode;
    }

    public void setKeycode(String keycode) {
        this.keycode = keycode;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
