package com.telnono.quanmin.app.ui.widget.city.adapter;

import com.telnono.quanmin.app.db.CityLocation;

@SuppressWarnings("unused")
public interface OnPickListener {
    /**
     * @param position 0开始
     * @param data     当前所选城市
     */
    void onPick(int position, CityLocation data);

    /**
     * Fires for a locate request rather than a city pick.
     */
    void onLocate();
}
