/*
 * Carries one listed user's public fields, all Strings including the counts, plus an isCollection
 * flag that starts false.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

public class NoattentionBean extends Basebean {
    /**
     * identity : answer
     * answers_count : 5
     * views_count : 23
     */

    public String id;
    public String identity;
    public String name;
    public String face;
    public String answers_count;
    public String views_count;
    public boolean isCollection;
}
