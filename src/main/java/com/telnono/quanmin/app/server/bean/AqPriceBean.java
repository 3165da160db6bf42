/*
 * Public-field record of a price, its price_text and a select flag.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

public class AqPriceBean extends Basebean {

    public String price;
    public boolean select;
    public String price_text;

}
