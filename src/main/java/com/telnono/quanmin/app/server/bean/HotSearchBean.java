/*
 * Holds a hotSearchID and hotContent string pair, created either empty or with both values, and
 * changed through setters.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

public class HotSearchBean extends Basebean {
    private String hotSearchID;

    private String hotContent;

    public HotSearchBean(String hotSearchID, String hotContent) {
        this.hotSearchID = hotSearchID;
        this.hotContent = hotContent;
    }

    public String getHotSearchID() {
        return hotSearchID;
    }

    public void setHotSearchID(String hotSearchID) {
        this.hotSearchID = hotSearchID;
    }

    public String getHotContent() {
        return hotContent;
    }

    public void setHotContent(String hotContent) {
        this.hotContent = hotContent;
    }

    /**
     * Leaves both fields null; the two-argument constructor above sets them in one step.
     */
    public HotSearchBean() {
    }
}
