/*
 * A CityLocation whose middle constructor argument is always the fixed label "定位城市".
 */
package com.telnono.quanmin.app.ui.widget.city.model;

import com.telnono.quanmin.app.db.CityLocation;

/**
 * 定位城市类
 */

public class LocatedCity extends CityLocation {

    public LocatedCity(String name, String code) {
        super(name, "定位城市", code);
    }

}
