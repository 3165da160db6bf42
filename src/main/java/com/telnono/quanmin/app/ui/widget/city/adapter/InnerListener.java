/*
 * Callbacks for dismissing with a chosen position and city, and for locating.
 */
package com.telnono.quanmin.app.ui.widget.city.adapter;

import com.telnono.quanmin.app.db.CityLocation;

public interface InnerListener {
    void dismiss(int position, CityLocation data);

    void locate();
}
