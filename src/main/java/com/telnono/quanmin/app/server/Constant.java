package com.telnono.quanmin.app.server;

/**
 * Marker interface; it declares nothing.
 */
public interface Constant {
}
