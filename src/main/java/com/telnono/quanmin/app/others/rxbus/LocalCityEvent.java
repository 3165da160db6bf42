package com.telnono.quanmin.app.others.rxbus;

/**
 * The city found by the location lookup, with the source of the event.
 */
public class LocalCityEvent {

    private final String city;
    private final String type;

    public LocalCityEvent(String city, String type) {
        this.city = city;
        this.type = type;
    }

    public String getCity() {
        return city;
    }
}
