/*
 * Declares one no-argument callback, unLoginListener, which UnLogin implements by clearing login
 * data.
 */
package com.telnono.quanmin.app.server.net.control.unlogin;

public interface UnLoginInterface {
    public void unLoginListener();
}
