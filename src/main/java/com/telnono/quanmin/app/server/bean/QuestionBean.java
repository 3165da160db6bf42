/*
 * Holds the answer price, an open flag, a tip and a list of price options that starts empty.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

import java.util.ArrayList;

public class QuestionBean extends Basebean {
    public String answer_price;
    public boolean answer_open;
    public String tip;
    public ArrayList<AqPriceBean> answer_prices = new ArrayList<>();
}
