/*
 * Holds a sort type's title and id, with an isSelect flag that starts false.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

public class Sort_typesBean extends Basebean {
    /**
     * title : 咨询
     */

    public String title;
    public String id;
    public boolean isSelect;
}
