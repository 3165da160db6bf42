/*
 * Holds a single inviCode String, null until setInviCode is called, with a plain getter and
 * setter.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

public class UserCopy extends Basebean {

    private String inviCode;

    public String getInviCode() {
        return inviCode;
    }

    public void setInviCode(String inviCode) {
        this.inviCode = inviCode;
    }
}
